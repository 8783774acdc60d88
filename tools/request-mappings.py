#!/usr/bin/env python3
"""Writes the front controller's screen mappings (001_com/src/main/webapp/WEB-INF/request-mappings.xml)
from the code itself.

A page model names the screen its form posts to (getFormAction(): a literal or a constant); the
request handler that creates that page model serves the screen. For every page model that the build
compiles, the screen is mapped to the one handler (a concrete RequestHandler) whose code uses the page
model; where several do, to the one whose name has the page model's stem. A screen that the code names
in a URL (".../control/<screen>") is mapped to the handler named after it. Screens left without a
single handler are named on stderr. Run from the project's root after tools/excludes.py:
    python3 tools/request-mappings.py
"""
import glob, re, sys

OUT = "001_com/src/main/webapp/WEB-INF/request-mappings.xml"
pom = open("pom.xml").read()
excluded = set(re.findall(r"<exclude>([^<*]+)</exclude>", pom))
src, fq_of, extends, consts = {}, {}, {}, {}
for base in ("001_com/src/main/java", "002_com/src/main/java"):
    for f in glob.glob(base + "/**/*.java", recursive=True):
        if f in excluded or re.search(r"\.\d+\.java$", f):
            continue
        text = open(f, encoding="utf-8", errors="replace").read()
        text = re.sub(r"/\*.*?\*/|//[^\n]*", "", text, flags=re.S)
        name = f.rsplit("/", 1)[1][:-5]
        pkg = re.search(r"^\s*package\s+([\w.]+)", text, re.M)
        fq = (pkg.group(1) + "." if pkg else "") + name
        decl = re.search(r"\b(abstract\s+)?class\s+" + name + r"\b([^{]*)\{", text)
        if not decl:
            continue
        head = decl.group(2)
        while re.search(r"<[^<>]*>", head):
            head = re.sub(r"<[^<>]*>", "", head)
        sup = re.search(r"\bextends\s+([\w.]+)", head)
        src[fq] = text
        fq_of.setdefault(name, []).append(fq)
        extends[fq] = (sup.group(1) if sup else "").rsplit(".", 1)[-1], bool(decl.group(1))
        consts[fq] = dict(re.findall(r'\bString\s+(\w+)\s*=\s*"([^"]*)"\s*;', text))


def const(fq, ident, depth=0):
    """The value of a String constant seen from class fq: its own, its superclasses', or Class.NAME."""
    if depth > 8 or fq is None:
        return None
    if "." in ident:
        owner, ident = ident.rsplit(".", 1)
        for cand in fq_of.get(owner.rsplit(".", 1)[-1], []):
            v = const(cand, ident, depth + 1)
            if v is not None:
                return v
        return None
    if ident in consts.get(fq, {}):
        return consts[fq][ident]
    sup = extends.get(fq, ("", False))[0]
    for cand in fq_of.get(sup, []):
        v = const(cand, ident, depth + 1)
        if v is not None:
            return v
    return None


handler_of = {}


def is_handler(fq, depth=0):
    if fq not in handler_of:
        sup = extends.get(fq, ("", False))[0]
        handler_of[fq] = False
        handler_of[fq] = sup == "RequestHandler" or (depth < 12 and any(is_handler(c, depth + 1) for c in fq_of.get(sup, []) if c != fq))
    return handler_of[fq]


def stem(name):
    return re.sub(r"(PageModel|PM|Model|RequestHandler|RHandle|RH|Handler)$", "", name).lower()


handlers = [fq for fq in src if not extends[fq][1] and is_handler(fq)]
screens = {}
for fq, text in src.items():
    m = re.search(r"String\s+getFormAction\s*\(\s*\)\s*\{\s*return\s+\(?\s*(\"[^\"]*\"|[\w.]+)\s*\)?\s*;", text)
    if not m:
        continue
    expr = m.group(1)
    screen = expr.strip('"') if expr.startswith('"') else const(fq, expr)
    if not screen or not re.fullmatch(r"[\w.-]+", screen):
        continue
    name = fq.rsplit(".", 1)[1]
    users = [h for h in handlers if re.search(r"\b" + name + r"\b", src[h])]
    if len(users) > 1:
        users = [h for h in users if stem(h.rsplit(".", 1)[1]) == stem(name)] or users
    if users:
        screens.setdefault(screen, []).append(set(users))

# a screen the code names in a URL (".../control/<screen>") is served by the handler named after it
for fq, text in src.items():
    for screen in re.findall(r'/control/(\w+)', text):
        named = [h for h in handlers if stem(h.rsplit(".", 1)[1]) == screen.replace("_", "").lower()]
        if len(named) == 1 and screen not in screens:
            screens[screen] = [set(named)]

chosen = {}
for screen, sets in screens.items():
    # a handler that every page model of the screen is used by; among several, the one the screen is named after
    hs = set.intersection(*sets) or set.union(*sets)
    if len(hs) > 1:
        key = screen.replace("_", "").lower()
        hs = {h for h in hs if key.startswith(stem(h.rsplit(".", 1)[1]))} or hs
    chosen[screen] = sorted(hs)

out = ['<?xml version="1.0" encoding="UTF-8"?>',
       "<!-- Screens of the front controller (MainServlet): <context>/control/<url> runs the handler.",
       "     Written by tools/request-mappings.py from the code: the screen a page model's form posts to,",
       "     served by the request handler that creates that page model, or named after it. -->",
       "<request-mappings>"]
left = []
for screen in sorted(chosen):
    hs = chosen[screen]
    if len(hs) == 1:
        out.append(f'  <url-mapping url="{screen}">\n'
                   f"    <request-handler-class>{hs[0]}</request-handler-class>\n  </url-mapping>")
    else:
        left.append(screen)
out.append("</request-mappings>")
open(OUT, "w").write("\n".join(out) + "\n")
print(f"{len(chosen) - len(left)} screens mapped; no single handler for: {', '.join(left) or 'none'}", file=sys.stderr)
