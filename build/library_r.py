#!/usr/bin/env python3
"""Writes an R.java for each unpacked AAR package: that AAR's own symbols with the app's final ids."""
import os, re, sys

T = sys.argv[1]
app = {}
for line in open(os.path.join(T, 'aapt', 'R.txt'), encoding='utf-8'):
    kind, typ, name, value = line.rstrip('\n').split(' ', 3)
    app[(typ, name)] = (kind, value)

done = set()
for name in sorted(os.listdir(os.path.join(T, 'aar'))):
    d = os.path.join(T, 'aar', name)
    rtxt, manifest = os.path.join(d, 'R.txt'), os.path.join(d, 'AndroidManifest.xml')
    if not (os.path.isfile(rtxt) and os.path.isfile(manifest) and os.path.isdir(os.path.join(d, 'res'))):
        continue
    pkg = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1)
    if pkg in done:
        continue
    done.add(pkg)
    types = {}
    for line in open(rtxt, encoding='utf-8'):
        parts = line.rstrip('\n').split(' ', 3)
        if len(parts) == 4 and (parts[1], parts[2]) in app:
            types.setdefault(parts[1], []).append(parts[2])
    out = ['package %s;\n\npublic final class R {' % pkg]
    for typ in sorted(types):
        out.append('  public static final class %s {' % typ)
        for sym in sorted(set(types[typ])):
            kind, value = app[(typ, sym)]
            out.append('    public static final %s %s = %s;' % (kind, sym, value))
        out.append('  }')
    out.append('}\n')
    path = os.path.join(T, 'generated-sources', 'aapt', *pkg.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w', encoding='utf-8') as f:
        f.write('\n'.join(out))
