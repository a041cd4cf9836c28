#!/usr/bin/env python3
"""Recomputes build/not-built.txt, the files that don't compile yet: runs kotlinc (as the build does) and javac over
the listed-out tree, adds each failing file to the list, and repeats until both pass.
Usage: python3 build/fixpoint.py [repo] [--reset]   after `mvn generate-sources` (and `mvn compile` to check after).
It only adds to the current list, unless --reset is given (then it starts from an empty list)."""
import os, re, subprocess, sys
repo = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 and not sys.argv[1].startswith('-') else '.')
reset = '--reset' in sys.argv
os.chdir(repo)
m2 = os.path.expanduser('~/.m2/repository/')
subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=target/cp.txt', '-DincludeScope=compile'], check=True)
cp = open('target/cp.txt').read().strip()
kcp = ':'.join(m2 + j for j in (
    'org/jetbrains/kotlin/kotlin-compiler-embeddable/1.7.22/kotlin-compiler-embeddable-1.7.22.jar',
    'org/jetbrains/kotlin/kotlin-daemon-embeddable/1.7.22/kotlin-daemon-embeddable-1.7.22.jar',
    'org/jetbrains/kotlin/kotlin-reflect/1.7.22/kotlin-reflect-1.7.22.jar',
    'org/jetbrains/kotlin/kotlin-script-runtime/1.7.22/kotlin-script-runtime-1.7.22.jar',
    'org/jetbrains/kotlin/kotlin-stdlib/1.7.22/kotlin-stdlib-1.7.22.jar',
    'org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar',
    'net/java/dev/jna/jna/5.6.0/jna-5.6.0.jar',
    'org/jetbrains/annotations/13.0/annotations-13.0.jar'))
ext = m2 + 'org/jetbrains/kotlin/kotlin-android-extensions/1.7.22/kotlin-android-extensions-1.7.22.jar'
tmp = '/tmp/fixpoint-' + os.path.basename(repo)
os.makedirs(tmp, exist_ok=True)
listfile = 'build/not-built.txt'
excluded = set() if reset else set(l.strip() for l in open(listfile) if l.strip())
def sources(ext_):
    out = []
    for root in ('src/main/java', 'stubs'):
        for d, _, fs in os.walk(root):
            out += [os.path.join(d, f) for f in fs if f.endswith(ext_)]
    return sorted(out)
gen = []
for d, _, fs in os.walk('target/generated-sources/r'):
    gen += [os.path.join(d, f) for f in fs if f.endswith('.java')]
alljava, allkt = sources('.java'), sources('.kt')
def write(name, items):
    p = os.path.join(tmp, name); open(p, 'w').write('\n'.join(items) + '\n'); return p
def save():
    open(listfile, 'w').write(''.join(x + '\n' for x in sorted(excluded)))
err_re = re.compile(r'^(\S+\.(?:java|kt)):\d+(?::\d+)?: error')
while True:
    java = [f for f in alljava if f not in excluded] + gen
    kt = [f for f in allkt if f not in excluded]
    if kt:
        p = write('k.txt', kt + java)
        r = subprocess.run(['java', '-Xmx5g', '-cp', kcp, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '-no-stdlib', '-no-reflect',
            '-jvm-target', '1.8', '-Xskip-metadata-version-check', '-Xnullability-annotations=@android.annotation:ignore', '-nowarn', '-Xplugin=' + ext,
            '-P', 'plugin:org.jetbrains.kotlin.android:package=com.ixleria.android',
            '-P', 'plugin:org.jetbrains.kotlin.android:variant=main;' + repo + '/src/main/res',
            '-P', 'plugin:org.jetbrains.kotlin.android:features=views',
            '-d', tmp + '/kout', '-classpath', 'target/classes:' + cp, '@' + p], capture_output=True, text=True)
        open(tmp + '/kotlinc.log', 'w').write(r.stdout + r.stderr)
        bad = set(m.group(1) for l in (r.stdout + r.stderr).splitlines() for m in [err_re.match(l)] if m)
        bad = set(b for b in bad if b.endswith('.kt'))
        if r.returncode != 0 and not bad:
            print('kotlinc failed with no file errors'); print((r.stdout + r.stderr)[-3000:]); sys.exit(1)
        if bad:
            print('kotlin: excluding', len(bad)); excluded |= bad; save(); continue
    p = write('j.txt', java)
    subprocess.run(['rm', '-rf', tmp + '/jout'])
    r = subprocess.run(['javac', '-J-Xmx4g', '-encoding', 'UTF-8', '-source', '8', '-target', '8', '-nowarn', '-Xlint:none', '-proc:none',
        '-implicit:none', '-Xmaxerrs', '100000', '-sourcepath', '', '-d', tmp + '/jout',
        '-cp', tmp + '/kout:target/classes:' + cp, '@' + p], capture_output=True, text=True)
    open(tmp + '/javac.log', 'w').write(r.stdout + r.stderr)
    bad = set(m.group(1) for l in (r.stdout + r.stderr).splitlines() for m in [err_re.match(l)] if m)
    if r.returncode != 0 and not bad:
        print('javac failed with no file errors'); print((r.stdout + r.stderr)[-3000:]); sys.exit(1)
    if bad:
        bad_gen = [b for b in bad if b.startswith('target/')]
        if bad_gen: print('generated files fail:', bad_gen[:5]); sys.exit(1)
        print('java: excluding', len(bad)); excluded |= bad; save(); continue
    break
save()
print('done: excluded', len(excluded), 'of', len(alljava) + len(allkt))
