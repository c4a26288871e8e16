#!/usr/bin/env python3
"""Android build step for a Maven build without Gradle or the Android SDK (run by exec-maven-plugin
in generate-sources).  usage: android_res.py <basedir> <framework for aapt -I>

Before it, maven-dependency-plugin copy-dependencies put the AAR files in target/aar-files/ (main)
and target/test-aar-files/ (test only: androidx.test:monitor, espresso-idling-resource); its unpack
goals cannot open an .aar ("No such archiver: 'aar'"), so this script unzips them.
 1. unzips each AAR to target/aars/<group.artifact-version>/ (test ones: target/test-aars/) and
    copies the contents of its classes.jar and libs/*.jar into target/classes (test ones:
    target/test-classes), where javac and surefire see them;
 2. copies each AAR's res/ to target/aar-res/<aar>/res, rewritten so Debian's aapt v1 accepts it;
 3. runs aapt once: target/resources.ap_ (read by Robolectric) and the app's R.java
    (target/generated-sources/r, added as a source root by build-helper-maven-plugin);
 4. writes each library package's R.java with only the symbols of its R.txt, valued from the
    app's R (as Gradle does; aapt --extra-packages would copy the whole R into every package).
Skips everything when target/android_res.stamp is newer than its inputs.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

base, framework_jar = sys.argv[1], sys.argv[2]
T = os.path.join(base, 'target')
MAIN = os.path.join(base, 'src', 'main')
manifest, app_res, assets = (os.path.join(MAIN, n) for n in ('AndroidManifest.xml', 'res', 'assets'))
stamp, apk, gen = (os.path.join(T, n) for n in ('android_res.stamp', 'resources.ap_', 'generated-sources/r'))

if not shutil.which('aapt'):
    sys.exit("android_res: no 'aapt' on PATH; install Debian's aapt v1: apt-get install -y aapt")


def newest(paths):
    times = [0]
    for p in paths:
        if os.path.isfile(p):
            times.append(os.path.getmtime(p))
        for root, _, files in os.walk(p):
            times += [os.path.getmtime(os.path.join(root, f)) for f in files]
    return max(times)


inputs = [manifest, app_res, assets, os.path.join(base, 'pom.xml'), os.path.abspath(__file__),
          os.path.join(T, 'aar-files'), os.path.join(T, 'test-aar-files')]
if os.path.exists(stamp) and os.path.isdir(gen) and os.path.getmtime(stamp) >= newest(inputs):
    print('android_res: up to date')
    sys.exit(0)


def package_of(manifest_file):
    m = re.search(r'package="([^"]+)"', open(manifest_file, encoding='utf-8').read())
    return m.group(1) if m else None


# --- 1. unzip AARs; their classes where javac and surefire see them ---------------------------
def extract_classes(jar, out):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if n.endswith('/') or n.endswith('module-info.class') or n.upper() == 'META-INF/MANIFEST.MF' \
                    or re.match(r'META-INF/[^/]*\.(SF|RSA|DSA)$', n, re.I):
                continue
            dest = os.path.join(out, n)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            with z.open(n) as src, open(dest, 'wb') as dst:
                shutil.copyfileobj(src, dst)


aars = []
for files, kind, classes_dir in (('aar-files', 'aars', 'classes'), ('test-aar-files', 'test-aars', 'test-classes')):
    shutil.rmtree(os.path.join(T, kind), ignore_errors=True)
    for f in sorted(glob.glob(os.path.join(T, files, '*.aar'))):
        d = os.path.join(T, kind, os.path.basename(f)[:-4])
        with zipfile.ZipFile(f) as z:
            z.extractall(d)
        for jar in [os.path.join(d, 'classes.jar')] + sorted(glob.glob(os.path.join(d, 'libs', '*.jar'))):
            if os.path.exists(jar):
                extract_classes(jar, os.path.join(T, classes_dir))
        if kind == 'aars':
            aars.append(d)

# --- 2. AAR resources, rewritten for aapt v1 (AARs are built by aapt2) ------------------------
macros = {}
for f in glob.glob(os.path.join(T, 'aars', '*', 'res', 'values*', '*.xml')):
    for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
        macros[m.group(1)] = m.group(2).strip()


FRAMEWORK_API, NEW_ANDROID_ATTRS = 29, ('lStar',)


def fix_xml(t):
    t = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', t)                   # aapt2-only <macro> ...
    for _ in range(5):                                                          # ... expanded (may nest)
        t = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], t)
    t = re.sub(r'<dimen name="([^"]+)">\s*([0-9.]+%)\s*</dimen>',             # <dimen>30%</dimen> is
               r'<item name="\1" type="dimen" format="fraction">\2</item>', t)  # a fraction in a dimen
    t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)  # <id name=".."/>
    t = t.replace('"@id/', '"@+id/')          # ids declared in another file/AAR: aapt v1 can't see them
    # aapt v1: 'Attribute "android:alpha" has already been defined' for <attr format=.. name="android:..">
    t = re.sub(r'(<attr\b[^>]*?name="android:[^"]+"[^>]*?)\s+format="[^"]*"', r'\1', t)
    t = re.sub(r'(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?name="android:[^"]+")', r'\1\2', t)
    # -I is Debian's framework-res.apk (API 29): drop android: attrs it lacks from declare-styleables
    # (step 4 puts their framework ids back into the library R classes)
    t = re.sub(r'\s*<attr name="android:(%s)"\s*/>' % '|'.join(NEW_ANDROID_ATTRS), '', t)
    return t


res_dirs = []
for d in aars:
    src = os.path.join(d, 'res')
    if not os.path.isdir(src) or not os.listdir(src):
        continue
    dst = os.path.join(T, 'aar-res', os.path.basename(d), 'res')
    shutil.rmtree(dst, ignore_errors=True)
    for f in glob.glob(os.path.join(src, '*', '*')):
        api = re.search(r'-v(\d+)$', os.path.basename(os.path.dirname(f)))
        if api and int(api.group(1)) > FRAMEWORK_API:   # color-v31, values-v31: refer to API 31 resources
            continue
        o = os.path.join(dst, os.path.relpath(f, src))
        os.makedirs(os.path.dirname(o), exist_ok=True)
        if f.endswith('.xml'):
            open(o, 'w', encoding='utf-8').write(fix_xml(open(f, encoding='utf-8').read()))
        else:
            shutil.copyfile(f, o)
    res_dirs.append(dst)
# aapt v1: the first -S wins. App first, then Material (it overrides appcompat), then by name
# (appcompat before appcompat-resources and core: a library before what it depends on).
res_dirs.sort(key=lambda p: ('.material-' not in p, p))

# --- 3. aapt: resources.ap_ and the app's R.java ----------------------------------------------
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
app_pkg = package_of(manifest)
cmd = ['aapt', 'package', '-f', '-m', '-J', gen, '-M', manifest, '-S', app_res]
for r in res_dirs:
    cmd += ['-S', r]
if os.path.isdir(assets):
    cmd += ['-A', assets]
cmd += ['--auto-add-overlay', '-I', framework_jar, '-F', apk]
r = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
if r.returncode != 0:
    sys.stderr.write(r.stdout[-20000:])
    sys.exit('android_res: aapt failed (exit %d)' % r.returncode)

# --- 4. library R classes from R.txt ----------------------------------------------------------
app_r = open(os.path.join(gen, *app_pkg.split('.'), 'R.java'), encoding='utf-8').read()
app_r = re.sub(r'/\*.*?\*/', '', app_r, flags=re.S)
values = {}
for cm in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', app_r, re.S):
    for fm in re.finditer(r'public static final (int(?:\[\])?) (\w+)\s*=\s*(\{[^}]*\}|[^;]+);', cm.group(2)):
        values[(cm.group(1), fm.group(2))] = (fm.group(1), ' '.join(fm.group(3).split()))
per_pkg, missing = {}, set()
for d in aars:
    rtxt, pkg = os.path.join(d, 'R.txt'), package_of(os.path.join(d, 'AndroidManifest.xml'))
    if not pkg or pkg == app_pkg or not os.path.exists(rtxt):
        continue
    styleables = {}   # name -> (R.txt ids, [(index field, R.txt index)]); index lines follow their array
    for line in open(rtxt, encoding='utf-8'):   # "int attr foo 0x0", "int[] styleable Bar { ... }"
        parts = line.split()
        if len(parts) < 3:
            continue
        if parts[:2] == ['int[]', 'styleable']:
            cur = styleables[parts[2]] = ([int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', line)], [])
        elif parts[1] == 'styleable':
            cur[1].append((parts[2], int(parts[3])))
        v = values.get((parts[1], parts[2]))
        if v is None:   # stale R.txt entries (e.g. abc_ic_star_black_16dp, gone from appcompat 1.6.1)
            missing.add((parts[1], parts[2]))
            v = ('int[]', '{}') if parts[0] == 'int[]' else ('int', '0')
        per_pkg.setdefault(pkg, {}).setdefault(parts[1], {})[parts[2]] = v
    # android: attrs dropped for aapt (NEW_ANDROID_ATTRS, e.g. ColorStateListItem_android_lStar): the
    # app R lacks them; put their framework id (R.txt has the real one) back, sort, renumber the indexes
    for s, (rids, fields) in styleables.items():
        if ('styleable', s) not in values or all(('styleable', f) in values for f, _ in fields):
            continue
        app_ids = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', values[('styleable', s)][1])]
        ids = {f: app_ids[int(values[('styleable', f)][1])] if ('styleable', f) in values else rids[i]
               for f, i in fields if ('styleable', f) in values or rids[i] >> 24 == 0x01}
        order = sorted(ids, key=ids.get)
        per_pkg[pkg]['styleable'][s] = ('int[]', '{ %s }' % ', '.join('0x%08x' % ids[f] for f in order))
        for n, f in enumerate(order):
            per_pkg[pkg]['styleable'][f] = ('int', str(n))
            missing.discard(('styleable', f))
for pkg, classes in per_pkg.items():
    out = ['package %s;' % pkg, '', 'public final class R {']
    for typ in sorted(classes):
        out.append('    public static final class %s {' % typ)
        out += ['        public static final %s %s = %s;' % (jt, n, v) for n, (jt, v) in sorted(classes[typ].items())]
        out.append('    }')
    out.append('}')
    os.makedirs(os.path.join(gen, *pkg.split('.')), exist_ok=True)
    open(os.path.join(gen, *pkg.split('.'), 'R.java'), 'w', encoding='utf-8').write('\n'.join(out) + '\n')
open(stamp, 'w').write('ok\n')
print('android_res: %d AARs, %d res dirs -> resources.ap_; R for %s + %d library packages '
      '(%d stale R.txt symbols set to 0)' % (len(aars), len(res_dirs), app_pkg, len(per_pkg), len(missing)))
