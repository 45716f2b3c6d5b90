#!/usr/bin/env python3
"""Resolve Android (AAR) dependencies the way Gradle would, and write them into pom.xml.

Why: many AAR POMs (material, constraintlayout, modern androidx, ...) name AAR dependencies
without <type>aar</type>, so Maven looks for .jar files that do not exist; and Maven takes the
NEAREST version of a dependency where Gradle (which these POMs are made for) takes the HIGHEST.

Input  android-deps.txt : one G:A:V per line (top-level libraries; AAR or jar);
                          'force G:A:V' pins a version whatever the graph says; '#' comments.
Output pom.xml between <!-- BEGIN android-deps --> and <!-- END android-deps -->:
       every AAR of the closure, typed aar, with all its own dependencies excluded, and every
       jar the AARs need (Maven resolves those jars' own dependencies as usual). A jar that
       pom.xml declares itself is left out; one that its <dependencyManagement> names is
       written without a version (the managed one applies).
POMs missing from ~/.m2 are fetched in one `mvn dependency:resolve` per round.
Run it again after editing android-deps.txt:  python3 build/android-deps.py"""
import os, re, subprocess, sys, tempfile
import xml.etree.ElementTree as ET

ROOT = os.environ.get('PROJECT_DIR') or os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
M2 = os.path.expanduser('~/.m2/repository')
NS = '{http://maven.apache.org/POM/4.0.0}'

def vkey(v):
    out = []
    for x in re.split(r'[.\-]', v):
        out.append((1, int(x), '') if x.isdigit() else (0, 0, x.lower()))
    return out + [(0.5, 0, '')]          # 1.0 > 1.0-rc01 (qualifier sorts below the end marker)

def vmax(a, b):
    return a if vkey(a) >= vkey(b) else b

def pom_path(g, a, v):
    return f"{M2}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom"

def text(el, tag, default=None):
    x = el.find(NS + tag)
    return x.text.strip() if x is not None and x.text else default

def parse_pom(g, a, v):
    root = ET.parse(pom_path(g, a, v)).getroot()
    props = {}
    pe = root.find(NS + 'properties')
    if pe is not None:
        for p in pe: props[p.tag.replace(NS, '')] = (p.text or '').strip()
    props['project.version'] = v
    sub = lambda s: re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s or '')
    packaging = text(root, 'packaging', 'jar')
    managed, boms = {}, []                  # the POM's own dependencyManagement (+ imported BOMs)
    dm = root.find(NS + 'dependencyManagement')
    dme = dm.find(NS + 'dependencies') if dm is not None else None
    for d in (dme if dme is not None else []):
        k = (sub(text(d, 'groupId')), sub(text(d, 'artifactId')))
        mv = sub(text(d, 'version', ''))
        if text(d, 'scope') == 'import': boms.append(k + (mv,))
        elif mv: managed.setdefault(k, mv)
    for bg, ba, bv in boms:
        if not os.path.exists(pom_path(bg, ba, bv)):
            raise Missing((bg, ba, bv))
        for k, mv in parse_pom(bg, ba, bv)[2].items(): managed.setdefault(k, mv)
    deps = []
    de = root.find(NS + 'dependencies')
    for d in (de if de is not None else []):
        scope = text(d, 'scope', 'compile')
        if scope not in ('compile', 'runtime') or text(d, 'optional') == 'true':
            continue
        dv = sub(text(d, 'version', '')) or managed.get((sub(text(d, 'groupId')), sub(text(d, 'artifactId'))), '')
        m = re.match(r'^[\[(]([^,\])]*)', dv)   # [1.2.3] or [1.0,2.0): take the lower bound
        if m: dv = m.group(1)
        if not dv or '${' in dv:
            msg = f"warning: {g}:{a}:{v}: no version for {text(d,'groupId')}:{text(d,'artifactId')}"
            if msg not in WARNED and packaging in ('aar', 'pom'): WARNED.add(msg); print(msg, file=sys.stderr)
            continue
        deps.append((sub(text(d, 'groupId')), sub(text(d, 'artifactId')), dv, text(d, 'type', 'jar')))
    return packaging, deps, managed

class Missing(Exception):
    pass

WARNED = set()

def fetch(coords):
    """Downloads the POMs of coords (G, A, V): one Maven run per round, a round holding each
    G:A once (Maven keeps only one version of a G:A in a POM)."""
    rounds = []
    for c in coords:
        for r in rounds:
            if all(x[:2] != c[:2] for x in r): r.append(c); break
        else:
            rounds.append([c])
    for r in rounds:
        fetch_round(r)
    missing = [c for c in coords if not os.path.exists(pom_path(*c))]
    for g, a, v in missing:
        print(f"error: {g}:{a}:{v} is not served (its POM did not resolve)", file=sys.stderr)
    return missing

def fetch_round(coords):
    deps = ''.join(f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
                   f"<type>pom</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>"
                   f"</exclusion></exclusions></dependency>" for g, a, v in coords)
    with tempfile.TemporaryDirectory() as d:
        open(f"{d}/pom.xml", 'w').write(
            '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
            '<groupId>x</groupId><artifactId>x</artifactId><version>1</version>'
            f'<dependencies>{deps}</dependencies></project>')
        r = subprocess.run(['mvn', '-B', '-q', '-f', f"{d}/pom.xml",
                            'org.apache.maven.plugins:maven-dependency-plugin:3.8.1:resolve',
                            '-Dmdep.failOnMissing=false'], capture_output=True, text=True)

def main():
    roots, forced = [], {}
    for line in open(os.path.join(ROOT, 'android-deps.txt')):
        line = line.split('#')[0].strip()
        if not line: continue
        if line.startswith('force '):
            g, a, v = line.split()[1].split(':'); forced[(g, a)] = v
        else:
            g, a, v = line.split(':'); roots.append((g, a, v))
    unserved = set()
    while True:
        best = {}
        for g, a, v in roots: best[(g, a)] = vmax(best.get((g, a), v), v)
        best.update(forced)
        info, missing = {}, set()
        changed = True
        while changed:                      # walk with the current highest versions to a fixpoint
            changed = False
            seen, todo = set(), [ga for ga in best if ga in {(g, a) for g, a, _ in roots}]
            while todo:
                ga = todo.pop()
                if ga in seen: continue
                seen.add(ga)
                v = best[ga]
                if (ga + (v,)) in unserved: continue
                if not os.path.exists(pom_path(*ga, v)):
                    missing.add(ga + (v,)); continue
                if (ga, v) not in info:
                    try:
                        info[(ga, v)] = parse_pom(*ga, v)
                    except Missing as m:
                        missing.add(m.args[0]); continue
                packaging, deps, _ = info[(ga, v)]
                if packaging not in ('aar', 'pom'):
                    continue                # a jar: Maven resolves what it needs
                for dg, da, dv, dt in deps:
                    k = (dg, da)
                    nv = forced.get(k) or vmax(best.get(k, dv), dv)
                    if best.get(k) != nv: best[k] = nv; changed = True
                    todo.append(k)
                # Gradle publishes its version constraints (androidx aligns whole groups: all
                # lifecycle-* at one version) as the POM's dependencyManagement: apply them to
                # libraries that are in the graph anyway.
                for k, mv in info[(ga, v)][2].items():
                    if k in best and k not in forced and re.match(r'^[0-9]', mv) and vmax(best[k], mv) != best[k]:
                        best[k] = mv; changed = True
        if not missing: break
        unserved |= set(fetch(sorted(missing)))
        if missing <= unserved: break
    out = []
    for (g, a), v in sorted(best.items()):
        if (g, a, v) in unserved or ((g, a), v) not in info:
            continue
        packaging = info[((g, a), v)][0]
        if packaging == 'aar':
            out.append(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
                       f"<type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>")
        elif packaging != 'pom' or (g, a) in {(x, y) for x, y, _ in roots}:
            t = '' if packaging in ('jar', 'bundle') else f"<type>{packaging}</type>"
            out.append(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{t}</dependency>")
    pom = open(os.path.join(ROOT, 'pom.xml')).read()
    b, e = '<!-- BEGIN android-deps -->', '<!-- END android-deps -->'
    i, j = pom.index(b) + len(b), pom.index(e)
    # leave out what pom.xml itself declares beside the block (it wins: e.g. kotlin-stdlib)
    ds, de = pom.rfind('<dependencies>', 0, i), pom.find('</dependencies>', j)
    own = set(re.findall(r'<groupId>([^<]+)</groupId>\s*<artifactId>([^<]+)</artifactId>',
                         pom[ds:i - len(b)] + pom[j:de]))
    out = [l for l in out if tuple(re.findall(r'<groupId>([^<]+)</groupId><artifactId>([^<]+)</artifactId>', l)[0]) not in own]
    # a jar that pom.xml's <dependencyManagement> names takes its version from there
    dm = re.search(r'<dependencyManagement>(.*?)</dependencyManagement>', pom, re.S)
    managed = set(re.findall(r'<groupId>([^<]+)</groupId>\s*<artifactId>([^<]+)</artifactId>', dm.group(1))) if dm else set()
    out = [re.sub(r'<version>[^<]*</version>', '', l)
           if '<type>aar</type>' not in l and tuple(re.findall(r'<groupId>([^<]+)</groupId><artifactId>([^<]+)</artifactId>', l)[0]) in managed
           else l for l in out]
    block = ("\n    <!-- generated by build/android-deps.py from android-deps.txt: do not edit -->\n"
             + '\n'.join(out) + '\n    ')
    open(os.path.join(ROOT, 'pom.xml'), 'w').write(pom[:i] + block + pom[j:])
    n_aar = sum('<type>aar</type>' in l for l in out)
    print(f"android-deps: {n_aar} AARs and {len(out) - n_aar} jars written to pom.xml"
          + (f"; NOT SERVED: {sorted(unserved)}" if unserved else ''))
    return 1 if unserved else 0

if __name__ == '__main__':
    sys.exit(main())
