#!/usr/bin/env python3
"""Writes values/public.xml under OUT: the ids the first commit's R pieces (src/main/java/**/R$type.java)
give to resources that src/main/res defines, so the generated R keeps them. Usage: public-ids.py BASE OUT"""
import os, re, sys

base, out = sys.argv[1], sys.argv[2]
res = os.path.join(base, 'src/main/res')
defined = set()
for d in os.listdir(res) if os.path.isdir(res) else []:
    t = d.split('-')[0]
    for f in os.listdir(os.path.join(res, d)):
        p = os.path.join(res, d, f)
        if t == 'values':
            text = open(p, encoding='utf-8').read()
            for tag, name in re.findall(r'<(string|color|dimen|bool|integer|style|array|string-array|integer-array|attr|drawable|declare-styleable)\s[^>]*?name="([^"]+)"', text):
                kind = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
                defined.add((kind, name.replace('.', '_')))
            for kind, name in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', text):
                defined.add((kind, name))
            for kind, name in re.findall(r'<item\s+name="([^"]+)"\s+type="(\w+)"', text):
                defined.add((name, kind))
        else:
            defined.add((t, f.split('.')[0]))
pins, used = {}, set()
for root, _, files in os.walk(os.path.join(base, 'src/main/java')):
    for f in sorted(files):
        m = re.match(r'R\$(\w+)\.java$', f)
        if not m:
            continue
        kind = m.group(1)
        text = open(os.path.join(root, f), encoding='utf-8').read()
        for name, value in re.findall(r'(\w+)\s*=\s*(0x7f[0-9a-fA-F]{6}|21[0-9]{8})\s*;', text):
            value = value.lower() if value.startswith('0x') else '0x%08x' % int(value)
            key = (kind, name)
            if key in defined and key not in pins and value not in used:
                pins[key] = value
                used.add(value)
# aapt v1 numbers attr as type 0x01, so a type pinned there (anim, in the pieces) cannot keep its
# ids; so can't a type whose pins name a type byte another type already holds.
owner = {}
for (kind, name), value in sorted(pins.items()):
    owner.setdefault(value[4:6], set()).add(kind)
bad = {k for byte, kinds in owner.items() for k in kinds if byte == '01' or len(kinds) > 1}
pins = {key: value for key, value in pins.items() if key[0] not in bad}
os.makedirs(os.path.join(out, 'values'), exist_ok=True)
with open(os.path.join(out, 'values', 'public.xml'), 'w') as w:
    w.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (kind, name), value in sorted(pins.items()):
        w.write('    <public type="%s" name="%s" id="%s"/>\n' % (kind, name, value))
    w.write('</resources>\n')
