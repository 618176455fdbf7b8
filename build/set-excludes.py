#!/usr/bin/env python3
"""Writes the compiler's exclude lists in pom.xml from build/excludes.txt and
build/test-excludes.txt (one source path a line): the files that do not compile yet."""
import os, re
base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))

def names(f):
    p = os.path.join(base, "build", f)
    return [l.strip() for l in open(p) if l.strip()] if os.path.exists(p) else []

pom = open(os.path.join(base, "pom.xml")).read()
for tag, f in (("excludes", "excludes.txt"), ("testExcludes", "test-excludes.txt")):
    body = "".join(f"\n            <exclude>{n}</exclude>" for n in names(f))
    pom = re.sub(r"(<%s>).*?(\s*</%s>)" % (tag, tag), lambda m: m.group(1) + body + m.group(2), pom, flags=re.S)
open(os.path.join(base, "pom.xml"), "w").write(pom)
