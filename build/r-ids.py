"""Resource ids of the first commit's R$*.java files against aapt's R.java.

The first commit's src/main/java/com/quadaria/nfctemp/R$*.java (and com/quadaria/label/driver/R$string.java)
hold the app's resource ids; they are not built: aapt writes R, with the ids kept by
src/main/res/values/public.xml.

  python3 build/r-ids.py public   prints public.xml from the R$*.java files (layouts only where
                                  src/main/res/layout holds them: aapt refuses a public id of a
                                  resource that is not defined)
Attributes are pinned at 0x7f01xxxx (see attr_id).

  python3 build/r-ids.py check    compares target/generated-sources/r/.../R.java (mvn generate-sources)
                                  with the R$*.java files; exits 1 on any difference
"""
import pathlib, re, sys

# aapt1 makes attr the package's first type ("First type is not attr!" otherwise): attributes get
# 0x7f01xxxx where the first commit's aapt2 gave 0x7f03xxxx. The entry numbers are kept, so every
# styleable array keeps its order and every R.styleable index its value.
def attr_id(ident):
    return (ident & 0xff00ffff) | 0x00010000 if ident >= 0x7f000000 else ident


root = pathlib.Path(__file__).resolve().parent.parent
java = root / 'src/main/java'
app = java / 'com/quadaria/nfctemp'
gen = root / 'target/generated-sources/r'


# R turns the dots of a style name into underscores: these R$style fields name dotted styles.
DOTTED = {'AppTheme_Launcher': 'AppTheme.Launcher', 'Widget_GifView': 'Widget.GifView'}


def fields(path):
    """name -> int of a R$<type>.java holder."""
    return {n: int(v) for n, v in re.findall(r'public static int (\w+) = (\d+);', path.read_text())}


def styleable():
    """(attrs: name -> id, arrays: name -> [id], indices: Array_attr -> index) of R$styleable.java."""
    text = (app / 'R$styleable.java').read_text()
    arrays = {n: [int(x) for x in re.findall(r'\d+', body)]
              for n, body in re.findall(r'public static int\[\] (\w+) = new int\[\] \{([^}]*)\}', text)}
    indices = fields(app / 'R$styleable.java')
    attrs = {}
    for name, i in indices.items():
        array = max((a for a in arrays if name.startswith(a + '_')), key=len)
        attr = name[len(array) + 1:]
        ident = arrays[array][i]
        if attr.startswith('android_') and ident < 0x7f000000:
            continue
        attrs[attr] = attr_id(ident)
    return attrs, {n: [attr_id(i) for i in ids] for n, ids in arrays.items()}, indices


def expected():
    """type -> name -> id the R$*.java files give (styleable arrays apart)."""
    out = {}
    for f in sorted(app.glob('R$*.java')):
        t = f.stem[2:]
        if t != 'styleable':
            out[t] = fields(f)
    out['attr'] = styleable()[0]
    return out


def public():
    layouts = {p.stem for p in (root / 'src/main/res/layout').glob('*.xml')}
    lines = ['<?xml version="1.0" encoding="utf-8"?>',
             '<!-- Ids of the first commit\'s R$*.java files, kept by aapt. Written by build/r-ids.py public. -->',
             '<resources>']
    for t, names in sorted(expected().items()):
        for name, ident in sorted(names.items(), key=lambda x: x[1]):
            if t == 'layout' and name not in layouts:
                continue
            name = DOTTED.get(name, name) if t == 'style' else name
            lines.append(f'    <public type="{t}" name="{name}" id="0x{ident:08x}"/>')
    lines.append('</resources>')
    print('\n'.join(lines))


def generated(package):
    """type -> name -> value text of aapt's R.java for package."""
    text = (gen / package.replace('.', '/') / 'R.java').read_text()
    out, cur = {}, None
    for line in text.splitlines():
        m = re.match(r'\s*public static final class (\w+) \{', line)
        if m:
            cur = out.setdefault(m.group(1), {})
            continue
        m = re.match(r'\s*public static final int(\[\])? (\w+)\s*=\s*(.*?);?\s*$', line)
        if m and cur is not None:
            cur[m.group(2)] = m.group(3)
    return out


def check():
    bad = 0
    r = generated('com.quadaria.nfctemp')
    layouts = {p.stem for p in (root / 'src/main/res/layout').glob('*.xml')}
    absent = sorted(n for n in expected()['layout'] if n not in layouts)
    for t, names in sorted(expected().items()):
        for name, ident in sorted(names.items()):
            if t == 'layout' and name in absent:
                continue
            got = r.get(t, {}).get(name)
            if got is None or int(got, 0) != ident:
                bad += 1
                print(f'R.{t}.{name}: R$ has 0x{ident:08x}, aapt gave {got}')
    attrs, arrays, indices = styleable()
    text = (gen / 'com/quadaria/nfctemp/R.java').read_text()
    for array, ids in sorted(arrays.items()):
        m = re.search(r'public static final int\[\] ' + array + r' = \{([^}]*)\}', text)
        got = [int(x, 0) for x in re.findall(r'0x[0-9a-fA-F]+', m.group(1))] if m else None
        if got != ids:
            bad += 1
            print(f'R.styleable.{array}: R$ has {[hex(i) for i in ids]}, aapt gave {got and [hex(i) for i in got]}')
    for name, i in sorted(indices.items()):
        got = r.get('styleable', {}).get(name)
        if got is None or int(got, 0) != i:
            bad += 1
            print(f'R.styleable.{name}: R$ has {i}, aapt gave {got}')
    driver = fields(java / 'com/quadaria/label/driver/R$string.java')
    rd = generated('com.quadaria.label.driver')
    for name, ident in driver.items():
        got = rd.get('string', {}).get(name)
        if got is None or int(got, 0) != ident:
            bad += 1
            print(f'com.quadaria.label.driver.R.string.{name}: R$ has 0x{ident:08x}, aapt gave {got}')
    total = sum(len(v) for v in expected().values()) + len(arrays) + len(indices) + len(driver)
    total -= len(absent)
    print(f'{total - bad} of {total} ids match')
    if absent:
        print(f'{len(absent)} layouts of R$layout not in src/main/res/layout, not pinned: {" ".join(absent)}')
    sys.exit(1 if bad else 0)


{'public': public, 'check': check}[sys.argv[1]]()
