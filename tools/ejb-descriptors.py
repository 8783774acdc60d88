#!/usr/bin/env python3
"""Writes the EJB deployment descriptors of the web application from the code itself.

Every session bean and message-driven bean that the build compiles (pom.xml's excludes) is declared
in 001_com/src/main/webapp/WEB-INF/ejb-jar.xml, and openejb-jar.xml binds its home under each JNDI
name that the manager factories look up (lookUpHome(name, XHome.class), with "_wif" for what-if
mode where the factory appends it); an MDB listens on the queue that its message class sends to.
Run from the project's root after tools/excludes.py:  python3 tools/ejb-descriptors.py
"""
import glob, os, re, subprocess, sys, tempfile

WEBINF = "001_com/src/main/webapp/WEB-INF"
pom = open("pom.xml").read()
excluded = set(re.findall(r"<exclude>([^<*]+)</exclude>", pom))
files = [f for b in ("001_com/src/main/java", "002_com/src/main/java") for f in glob.glob(b + "/**/*.java", recursive=True)
         if f not in excluded and not re.search(r"\.\d+\.java$", f)]
src, types = {}, {}
for f in files:
    text = open(f, encoding="utf-8", errors="replace").read()
    pkg = re.search(r"^\s*package\s+([\w.]+)", text, re.M)
    m = re.search(r"^(?:public\s+)?(?:abstract\s+|final\s+)*(class|interface)\s+(\w+)([^{]*)\{", text, re.M)
    if not pkg or not m:
        continue
    fq = pkg.group(1) + "." + m.group(2)
    src[fq] = text
    types[fq] = (m.group(1), m.group(2), m.group(3), "abstract class" in text[:m.end()], f)
by_name = {}
for fq, t in types.items():
    by_name.setdefault(t[1], []).append(fq)


def supers(fq):
    heads = re.sub(r"<[^<>]*>", "", types[fq][2])
    return re.findall(r"[\w.]+", heads.replace("extends", " ").replace("implements", " "))


def is_a(fq, roots, seen=None):
    seen = seen or set()
    for s in supers(fq):
        simple = s.split(".")[-1]
        if simple in roots:
            return True
        for cand in by_name.get(simple, []):
            if cand not in seen:
                seen.add(cand)
                if is_a(cand, roots, seen):
                    return True
    return False


def strip(name):
    return re.sub(r"(EJBHome|Home|EJB|Bean)$", "", name)


homes = {fq: t for fq, t in types.items() if t[0] == "interface" and is_a(fq, {"EJBHome"})}
sessions = sorted(fq for fq, t in types.items() if t[0] == "class" and not t[3] and is_a(fq, {"SessionBean", "SessionEJBBase"})
                  and not is_a(fq, {"MessageDrivenBean"}))
mdbs = sorted(fq for fq, t in types.items() if t[0] == "class" and not t[3] and is_a(fq, {"MessageDrivenBean"}))

def assignment(name, scope):
    found = re.findall(r"\b" + re.escape(name) + r"\s*=\s*([^;]+);", scope)
    return [rhs for rhs in found if not re.match(re.escape(name) + r"\b", rhs.strip())]


def resolve(expr, method, text, depth):
    """The string value of a JNDI-name expression: a literal, a constant, a variable or a buffer."""
    expr = re.sub(r"\.toString\(\)$", "", expr.strip())
    if depth > 5:
        return None
    lit = re.match(r'"([^"]+)"', expr)
    if lit:
        return lit.group(1)
    inner = re.match(r"(?:new\s+String(?:Buffer|Builder)|\w*getJNDIName)\s*\(\s*([^,)]+)", expr)
    if inner:
        return resolve(inner.group(1), method, text, depth + 1)
    ident = re.match(r"([\w.]+)", expr)
    if not ident:
        return None
    parts = ident.group(1).split(".")
    name = parts[-1]
    scopes = [method, text] if len(parts) == 1 else []
    if len(parts) > 1:
        scopes += [src[c] for c in by_name.get(parts[-2], []) if c in src]
    scopes += [text] + [s for s in src.values() if name in s]
    for scope in scopes:
        rhs = assignment(name, scope)
        if rhs:
            value = resolve(rhs[-1] if scope is method else rhs[0], method if scope is method else scope, scope, depth + 1)
            if value:
                return value
    return None


# JNDI names by home class, from the lookups
names = {}
for fq, text in src.items():
    for m in re.finditer(r"lookUpHome\s*\(\s*(.+?)\s*,\s*(\w+)\.class", text, re.S):
        expr, home = m.group(1), m.group(2)
        before = text[:m.start()]
        heads = list(re.finditer(r"\n[ \t]*(?:public|protected|private)[^;{=]*\([^)]*\)[^;{]*\{", before))
        method = before[heads[-1].start():] if heads else before
        wif = "_wif" in method or "WIF" in method or "WhatIf" in expr or "whatIf" in expr
        val = resolve(expr, method, text, 0)
        if val:
            names.setdefault(home, set()).add(val)
            if wif and not val.endswith("_wif"):
                names[home].add(val + "_wif")
    # factories that look a name up and narrow the reference to the home (RmManagerFactory)
    for m in re.finditer(r'lookup\s*\(\s*("[\w/]+"|[\w.]+)\s*\)\s*;[^;]*?narrow\s*\(\s*\w+\s*,\s*(\w+)\.class', text):
        val = resolve(m.group(1), text[:m.start()], text, 0)
        if val:
            names.setdefault(m.group(2), set()).add(val)
    # and those that cast the looked-up reference to the home (the system-test EJB factories)
    for m in re.finditer(r'\(\s*(\w+)\s*\)\s*[\w.()]*?lookup\s*\(\s*"([\w/]+)"\s*\)', text):
        names.setdefault(m.group(1), set()).add(m.group(2))

beans, unmatched = [], []
for bean in sessions:
    simple = types[bean][1]
    pkg = bean.rsplit(".", 1)[0]
    cands = [h for h in homes if strip(types[h][1]) == strip(simple)] or \
        [h for h in homes if h.rsplit(".", 1)[0] == pkg and (strip(simple).startswith(strip(types[h][1]))
                                                           or strip(types[h][1]).startswith(strip(simple)))]
    cands.sort(key=lambda h: (h.rsplit(".", 1)[0] != pkg, h))
    if not cands:
        unmatched.append(bean)
        continue
    home = cands[0]
    create = re.search(r"^\s*(?:public\s+)?(\w+)\s+create\s*\(", src[home], re.M)
    remote = [r for r in by_name.get(create.group(1), []) if r in types] if create else []
    remote.sort(key=lambda r: (not re.search(r"^import\s+" + re.escape(r) + r"\s*;", src[home], re.M),
                               r.rsplit(".", 1)[0] != home.rsplit(".", 1)[0]))
    if not remote:
        unmatched.append(bean)
        continue
    tx = "Bean" if re.search(r"getUserTransaction\s*\(", src[bean]) else "Container"
    beans.append((simple, bean, home, remote[0], tx, sorted(names.get(types[home][1], []))))

def javap_methods(names, classpath):
    """Public methods (name and parameter types) of each class and its supertypes, read with javap."""
    found, todo = {}, list(names)
    while todo:
        batch = [n for n in dict.fromkeys(todo) if n not in found and not n.startswith(("java.", "javax."))]
        todo = []
        if not batch:
            break
        out = subprocess.run(["javap", "-public", "-cp", classpath] + batch, capture_output=True, text=True).stdout
        for block in re.split(r"\n(?=Compiled from)", out):
            head = re.search(r"(?:class|interface)\s+([\w.$]+)(?:<[^{]*?>)?(?:\s+extends\s+([^{]*?))?(?:\s+implements\s+([^{]*?))?\s*\{", block)
            if not head:
                continue
            sup = re.findall(r"[\w.$]+", re.sub(r"<[^<>]*>", "", (head.group(2) or "") + " " + (head.group(3) or "")))
            meths = set()
            for m in re.finditer(r"^\s+public\s+(?:[\w<>\[\],.? ]+\s)?(\w+)\(([^)]*)\)", block, re.M):
                meths.add((m.group(1), re.sub(r"<[^<>]*>", "", m.group(2)).replace(" ", "")))
            found[head.group(1)] = (sup, meths)
            todo += sup
    return found


def all_methods(name, found, seen=None):
    seen = seen if seen is not None else set()
    if name in seen or name not in found:
        return set()
    seen.add(name)
    sup, meths = found[name]
    result = set(meths)
    for s in sup:
        result |= all_methods(s, found, seen)
    return result


classes = os.path.join(tempfile.gettempdir(), "wfm-main-classes")
if os.path.isdir(classes):
    cp = classes + os.pathsep + open(os.path.join(tempfile.gettempdir(), "wfm-cp.txt")).read().strip()
    found = javap_methods([b[1] for b in beans] + [b[3] for b in beans], cp)
    kept = []
    for b in beans:
        missing = sorted(m for m in all_methods(b[3], found) if m not in all_methods(b[1], found))
        if missing:
            unmatched.append(b[1])
            print(f"{b[0]} left out: its remote interface has {', '.join(n + '(' + a + ')' for n, a in missing[:3])}"
                  " that the bean lacks", file=sys.stderr)
        else:
            kept.append(b)
    beans = kept

queues = {}
for mdb in mdbs:
    for word in set(re.findall(r"\b[A-Z]\w+\b", src[mdb])):
        for cand in by_name.get(word, []):
            q = re.findall(r'lookup\s*\(\s*"([\w.]+Queue)"', src.get(cand, ""))
            if q:
                queues[mdb] = q[0]

out = ['<?xml version="1.0" encoding="UTF-8"?>',
       "<!-- Written by tools/ejb-descriptors.py from the code: every bean that the build compiles. -->",
       '<ejb-jar xmlns="http://java.sun.com/xml/ns/j2ee" version="2.1">', "  <enterprise-beans>"]
oj = ['<?xml version="1.0" encoding="UTF-8"?>',
      "<!-- Written by tools/ejb-descriptors.py: the JNDI names that the manager factories look up. -->",
      '<openejb-jar xmlns="http://www.openejb.org/openejb-jar/1.1">']
for simple, bean, home, remote, tx, jndi in beans:
    # the host binds one name per home interface of a deployment, so a bean that the factories look up
    # under a live and a what-if ("_wif") name is deployed once under each
    for name in (jndi or [None]):
        ejb = simple + ("_wif" if name and name.endswith("_wif") and len(jndi) > 1 else "")
        out.append(f"    <session><ejb-name>{ejb}</ejb-name><home>{home}</home><remote>{remote}</remote>"
                   f"<ejb-class>{bean}</ejb-class><session-type>Stateless</session-type><transaction-type>{tx}</transaction-type>"
                   # the beans read whether they run in what-if mode from java:comp/env/WIF
                   f"<env-entry><env-entry-name>WIF</env-entry-name><env-entry-type>java.lang.Boolean</env-entry-type>"
                   f"<env-entry-value>{'true' if ejb.endswith('_wif') else 'false'}</env-entry-value></env-entry></session>")
        if name:
            oj.append(f'  <ejb-deployment ejb-name="{ejb}" deployment-id="{ejb}"><jndi name="{name}" interface="RemoteHome"/></ejb-deployment>')
for mdb in mdbs:
    simple = types[mdb][1]
    q = queues.get(mdb)
    out.append(f"    <message-driven><ejb-name>{simple}</ejb-name><ejb-class>{mdb}</ejb-class>"
               "<messaging-type>javax.jms.MessageListener</messaging-type><transaction-type>Container</transaction-type>"
               + (f"<message-destination-type>javax.jms.Queue</message-destination-type><activation-config>"
                  f"<activation-config-property><activation-config-property-name>destination</activation-config-property-name>"
                  f"<activation-config-property-value>{q}</activation-config-property-value></activation-config-property>"
                  f"<activation-config-property><activation-config-property-name>destinationType</activation-config-property-name>"
                  f"<activation-config-property-value>javax.jms.Queue</activation-config-property-value></activation-config-property>"
                  f"</activation-config>" if q else "") + "</message-driven>")
out += ["  </enterprise-beans>", "</ejb-jar>"]
oj.append("</openejb-jar>")
os.makedirs(WEBINF, exist_ok=True)
open(os.path.join(WEBINF, "ejb-jar.xml"), "w").write("\n".join(out) + "\n")
open(os.path.join(WEBINF, "openejb-jar.xml"), "w").write("\n".join(oj) + "\n")
print(f"{len(beans)} session beans, {len(mdbs)} message-driven beans declared; no home found for: "
      + (", ".join(types[b][1] for b in unmatched) or "none"), file=sys.stderr)
