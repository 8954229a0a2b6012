"""Placeholder PNGs of src/main/res: one solid shape on a transparent square (icons), or on a light
panel (help pictures), in a colour that tells the state apart.

  python3 build/placeholder-png.py OUT.png SHAPE RRGGBB [icon|picture]

SHAPE: circle ring square rect diamond up down left x cross battery0..battery4.
"""
import struct, zlib, sys, pathlib

def png(path, w, h, pixel):
    raw = bytearray()
    for y in range(h):
        raw.append(0)
        for x in range(w):
            raw += bytes(pixel(x, y))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0)) \
        + chunk(b'IDAT', zlib.compress(bytes(raw), 9)) + chunk(b'IEND', b'')
    pathlib.Path(path).write_bytes(data)

def rgb(hexs):
    return tuple(int(hexs[i:i + 2], 16) for i in (0, 2, 4))

def inside(shape, u, v):
    """u, v in [-1, 1]."""
    if shape == 'circle': return u * u + v * v <= 0.81
    if shape == 'ring': return 0.36 <= u * u + v * v <= 0.81
    if shape == 'square': return abs(u) <= 0.8 and abs(v) <= 0.8
    if shape == 'rect': return abs(u) <= 0.9 and abs(v) <= 0.6
    if shape == 'diamond': return abs(u) + abs(v) <= 0.9
    if shape == 'up': return v <= 0.8 and v >= -0.8 and abs(u) <= (v + 0.8) / 1.6 * 0.9
    if shape == 'down': return v >= -0.8 and v <= 0.8 and abs(u) <= (0.8 - v) / 1.6 * 0.9
    if shape == 'left': return u >= -0.8 and u <= 0.8 and abs(v) <= (u + 0.8) / 1.6 * 0.9
    if shape == 'x': return (abs(u - v) <= 0.3 or abs(u + v) <= 0.3) and abs(u) <= 0.8 and abs(v) <= 0.8
    if shape == 'cross': return (abs(u) <= 0.2 or abs(v) <= 0.2) and abs(u) <= 0.85 and abs(v) <= 0.85
    if shape.startswith('battery'):
        level = int(shape[7:]) / 4
        body = abs(v) <= 0.45 and -0.85 <= u <= 0.7
        tip = 0.7 < u <= 0.85 and abs(v) <= 0.2
        edge = body and not (abs(v) <= 0.33 and -0.73 <= u <= 0.58)
        fill = abs(v) <= 0.33 and -0.73 <= u <= -0.73 + 1.31 * level
        return edge or tip or fill
    raise ValueError(shape)

def icon(path, shape, colour, w=48, h=48):
    c = rgb(colour)
    def pixel(x, y):
        s = min(w, h)
        u = (2 * x + 1 - w) / s
        v = (2 * y + 1 - h) / s
        return c + (255,) if inside(shape, u, v) else (0, 0, 0, 0)
    png(path, w, h, pixel)

def picture(path, shape, colour, w=320, h=200):
    """A help picture: a light panel with one shape in the middle."""
    c = rgb(colour)
    def pixel(x, y):
        s = min(w, h)
        u = (2 * x + 1 - w) / s
        v = (2 * y + 1 - h) / s
        return c + (255,) if inside(shape, u * 1.4, v * 1.4) else (0xEC, 0xEF, 0xF1, 255)
    png(path, w, h, pixel)


if __name__ == '__main__':
    out, shape, colour = sys.argv[1:4]
    (picture if sys.argv[4:] == ['picture'] else icon)(out, shape, colour)
