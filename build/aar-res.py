#!/usr/bin/env python3
"""Makes the AARs' res/ readable by Debian's aapt 1: inlines aapt2 <macro> values at their @macro/ references
and drops the macro definitions; drops the format of framework attributes that a styleable declares again;
writes a dimension in percent as a fraction item; lets a layout name an id that only a later line declares; drops the folders for API levels above 29, which
the framework-res.apk that aapt builds against (Android 10) does not know. Usage: aar-res.py AAR_DIR (the folder holding the unpacked AARs)."""
import pathlib, re, shutil, sys

MACRO = re.compile(r'\s*<macro name="([^"]+)">(.*?)</macro>', re.S)
for res in pathlib.Path(sys.argv[1]).glob('*/res'):
    for d in list(res.iterdir()):
        level = re.search(r'-v(\d+)$', d.name)
        if level and int(level.group(1)) > 29:
            shutil.rmtree(d)
    files = list(res.rglob('*.xml'))
    macros = {}
    for f in files:
        macros.update(MACRO.findall(f.read_text(encoding='utf-8')))
    for f in files:
        text = f.read_text(encoding='utf-8')
        new = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', text)
        new = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
        if f.parent.name.startswith('layout'):
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            f.write_text(new, encoding='utf-8')
    if not macros:
        continue
    ref = re.compile(r'@macro/([A-Za-z0-9_.]+)')
    for f in files:
        text = f.read_text(encoding='utf-8')
        new = MACRO.sub('', text)
        for _ in range(5):  # macros may name macros
            new = ref.sub(lambda m: macros.get(m.group(1), m.group(0)), new)
        if new != text:
            f.write_text(new, encoding='utf-8')
