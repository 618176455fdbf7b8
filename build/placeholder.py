#!/usr/bin/env python3
"""Writes a plain placeholder PNG: one solid shape (circle or rectangle) in one colour.
Usage: placeholder.py OUT.png RRGGBB [circle|rect] [width] [height]"""
import struct, sys, zlib

def png(path, rgb, shape="rect", w=48, h=48):
    r, g, b = int(rgb[0:2], 16), int(rgb[2:4], 16), int(rgb[4:6], 16)
    rows = []
    for y in range(h):
        row = bytearray([0])
        for x in range(w):
            inside = True
            if shape == "circle":
                dx, dy = x - (w - 1) / 2, y - (h - 1) / 2
                inside = dx * dx + dy * dy <= (min(w, h) / 2) ** 2
            row += bytes([r, g, b, 255 if inside else 0])
        rows.append(bytes(row))
    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    data = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0)) \
        + chunk(b"IDAT", zlib.compress(b"".join(rows), 9)) + chunk(b"IEND", b"")
    open(path, "wb").write(data)

if __name__ == "__main__":
    a = sys.argv[1:]
    png(a[0], a[1], a[2] if len(a) > 2 else "rect", int(a[3]) if len(a) > 3 else 48, int(a[4]) if len(a) > 4 else 48)
