"""Rewrites, in an unpacked AAR's res/ folder, the aapt2-era XML that Debian's aapt1 rejects."""
import pathlib, re, sys


def drop_android_format(match):
    tag = match.group(0)
    return re.sub(r'\s+format="[^"]*"', '', tag) if 'name="android:' in tag else tag


for path in pathlib.Path(sys.argv[1]).rglob('*.xml'):
    text = path.read_text(encoding='utf-8')
    new = text
    if path.parent.name.startswith('values'):
        new = re.sub(r'<macro\b[^>]*>.*?</macro>|<macro\b[^>]*/>', '', new, flags=re.S)
        new = re.sub(r'<attr\b[^>]*>', drop_android_format, new)
    if new != text:
        path.write_text(new, encoding='utf-8')
