#!/usr/bin/env python3
"""Print <dependencyManagement> entries that make Maven pick what Gradle would: the HIGHEST
version of each dependency seen anywhere in the graph (Maven takes the nearest one).
Reads the output of maven-enforcer's requireUpperBoundDeps:  mvn -B validate | build/upper-bounds.py
Repeat until it prints nothing (a pin can pull in new transitive versions)."""
import os, re, sys

def key(v):
    return [(int(x), '') if x.isdigit() else (-1, x) for x in re.split(r'[.\-]', v)]

text = sys.stdin.read()
pins = {}
for block in re.split(r'Require upper bound dependencies error for ', text)[1:]:
    ga = ':'.join(block.split()[0].split(':')[:2])
    vs = re.findall(r'\+-' + re.escape(ga) + r':([^\s:\]]+)', block)
    if vs:
        pins[ga] = max(vs, key=key)
m2 = os.path.expanduser('~/.m2/repository')
for ga, v in sorted(pins.items()):
    g, a = ga.split(':')
    aar = os.path.exists(f"{m2}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.aar") or \
          os.path.exists(f"{m2}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom") and \
          '<packaging>aar</packaging>' in open(f"{m2}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom").read()
    t = '<type>aar</type>' if aar else ''
    print(f'      <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{t}</dependency>')
