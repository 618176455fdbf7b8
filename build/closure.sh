#!/usr/bin/env bash
# Finds the first-commit and test files that compile with what is in the tree now, and writes
# the rest into build/excludes.txt (main) and build/test-excludes.txt (tests), and from them
# the exclude lists of pom.xml. Added files that do not compile are excluded too, with their
# errors printed: they must compile before they land.
# Usage: build/closure.sh [BUILD_DIR]   (default target; a helper may use its own, e.g. target-x)
set -uo pipefail
base="$(cd "$(dirname "$0")/.." && pwd)"
cd "$base"
B="${1:-target}"
mkdir -p "$B"
if ! mvn -q -Dmaven.main.skip=true -DbuildDir="$B" generate-test-resources dependency:build-classpath -Dmdep.outputFile="$B/cp.txt" -Dmdep.includeScope=test > "$B/closure-mvn.log" 2>&1; then
  cat "$B/closure-mvn.log"; exit 1
fi
cp="$(cat "$B/cp.txt"):$B/aar-classes:$B/test-classes"
first="$(git rev-list --max-parents=0 HEAD | tail -1)"
git ls-tree -r --name-only "$first" -- src/main/java | sed 's#^src/main/java/##' | sort > "$B/first.txt"

run() { # $1 out dir, $2 list file, rest: extra args; prints error lines
  rm -rf "$1"; mkdir -p "$1"
  javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 -proc:none -implicit:none -d "$1" -cp "$cp" -sourcepath "" "${@:3}" @"$2" 2>&1 | grep -E '^/.*\.java:[0-9]+: error' || true
}
# main: all main files + stubs + R, removing first-commit files with errors until none
find src/main/java stubs/java "$B/generated-sources/r" -name '*.java' 2>/dev/null | sort > "$B/main-all.txt"
excluded="$B/excl.txt"; : > "$excluded"
while true; do
  grep -vxFf <(sed 's#^#src/main/java/#' "$excluded"; sed 's#^#stubs/java/#' "$excluded") "$B/main-all.txt" | sed "s#^#$base/#" > "$B/main-in.txt"
  errs="$(run "$B/closure-main" "$B/main-in.txt")"
  [[ -z "$errs" ]] && break
  bad="$(echo "$errs" | sed -E 's#^([^:]*\.java):.*#\1#' | sort -u | sed "s#^$base/##")"
  added="$(echo "$bad" | sed 's#^src/main/java/##;s#^stubs/java/##' | grep -vxFf "$B/first.txt" || true)"
  if [[ -n "$added" ]]; then
    echo "Added files that do not compile (excluded for now; they must compile before they land):"
    echo "$errs" | grep -F "$(echo "$added")" | head -100
  fi
  echo "$bad" | sed 's#^src/main/java/##;s#^stubs/java/##' >> "$excluded"
done
sort -u "$excluded" > build/excludes.txt
# tests: against the compiled main set
find src/test/java stubs/server/java -name '*.java' 2>/dev/null | sed "s#^#$base/#" | sort > "$B/test-all.txt"
texcl="$B/texcl.txt"; : > "$texcl"
cp="$cp:$B/closure-main"
while [[ -s "$B/test-all.txt" ]]; do
  grep -vxFf "$texcl" "$B/test-all.txt" > "$B/test-in.txt" || true
  [[ -s "$B/test-in.txt" ]] || break
  errs="$(run "$B/closure-test" "$B/test-in.txt")"
  [[ -z "$errs" ]] && break
  echo "$errs" | sed -E 's#^([^:]*\.java):.*#\1#' | sort -u >> "$texcl"
done
sort -u "$texcl" | grep 'src/test/java/' | sed "s#^$base/src/test/java/##" > build/test-excludes.txt || true
if grep -q 'stubs/server' "$texcl"; then echo "stubs/server does not compile:"; run "$B/closure-test" "$B/test-in.txt" | head -50; fi
python3 build/set-excludes.py
echo "excluded: $(wc -l < build/excludes.txt) main files, $(wc -l < build/test-excludes.txt) test files"
