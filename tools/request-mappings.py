#!/usr/bin/env python3
"""Writes the front controller's screen mappings (001_com/src/main/webapp/WEB-INF/request-mappings.xml)
from the code itself.

A page model names the screen its form posts to (getFormAction(): a literal or a constant); the
request handler that creates that page model serves the screen. For every page model that the build
compiles, the screen is mapped to the one handler (a concrete RequestHandler) whose code uses the page
model; where several do, to the one whose name has the page model's stem. A screen that the code names
in a URL (".../control/<screen>") is mapped to the handler named after it, and a screen a page model
sends a pageAction to (a String constant naming a screen, followed by "?...", in a method of the page
model that writes "pageAction") to the handler of that page model's own screen. A screen a popup opens
(addPopupArgs(action, screen, ...)) is served by the handler named after it, else by the one that
creates the page model whose constant names the popup's action, else by the one that creates the page
model that names the screen (as its form's action, where some do); among several handlers named after
it, by the one nearest the opener. An applet of the applet
host (a direct subclass of BPSIApplet, e.g. PulseApplet) that the code names no screen for sends its requests
to the screen named after it (pulse_applet), served by the handler named after the applet
(PulseAppletRequestHandler or PulseAppletRH). A screen the system-test library (com.calbeno.systemtest)
names as a path ("/screen" in a test method) is served by the handler of the page models that alone in the
application write a field name or page action the test sends there or reads back (in that method or a test
method it calls: parameters put, NameValuePair, getElementById, "pageAction" values): the one handler, of
the screen's scope (named ...Campaign... exactly where the screen is named ...campaign...), that uses all
of them (or a subclass; else is named after it), where two names at least tie it so. Screens left without
a single handler are named on stderr.
The pages of a screen's flow: where a method of the screen's handler (or of its superclasses) creates a
page model (new X(...), X.getInstance(...), Y.getInstance(context, X.class)) and names the next page
(setNextPage(context, P), P a literal or a String constant, or a call of a method of the flow that names
only P), page P stands for the page model of that method whose class is named like the page (listPage:
...ListPageModel), else for the one created last before that point in the blocks still open, unless
that one is of the other kind than a list or form page (then the page is left out); where the screen's
own handler creates a subclass of it (ShiftCampaignRH: ShiftCampaignFormPM), for that. A page is
written (<page name="P" page-model-class="X"/>) when all its pairs agree on one class that the front
controller can create (a public constructor taking the RequestContext, or a public static
getInstance(RequestContext)); a work pane's listPage is its default page (default="true"), shown when
the handler names none (WorkRulesRH without an action). Run from the project's root after tools/excludes.py:
    python3 tools/request-mappings.py
"""
import glob, os, re, sys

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


def value_of(fq, expr):
    """The value of a String literal or constant expression in class fq's source."""
    return expr.strip('"') if expr.startswith('"') else const(fq, expr)


kind_of = {}


def is_a(fq, base, depth=0):
    """Whether class fq extends (directly or further up) a class named base."""
    if (fq, base) not in kind_of:
        sup = extends.get(fq, ("", False))[0]
        kind_of[fq, base] = False
        kind_of[fq, base] = sup == base or (depth < 12 and any(is_a(c, base, depth + 1) for c in fq_of.get(sup, []) if c != fq))
    return kind_of[fq, base]


def is_handler(fq):
    return is_a(fq, "RequestHandler")


def methods(text):
    """(name, body) of the methods (and constructors) of a class's source, outermost only."""
    masked = re.sub(r'"(?:\\.|[^"\\])*"', lambda m: '"' + "x" * (len(m.group(0)) - 2) + '"', text)
    head = re.compile(r"\b(\w+)\s*\([^()]*(?:\([^()]*\)[^()]*)*\)\s*(?:throws\s+[\w.,\s]+)?\{")
    pos = 0
    while True:
        m = head.search(masked, pos)
        if not m:
            return
        pos = m.end()
        if m.group(1) in ("if", "for", "while", "switch", "catch", "synchronized", "return") or \
                re.search(r"\bnew\s+$", masked[:m.start()][-20:]):
            continue
        depth = 1
        while pos < len(masked) and depth:
            depth += {"{": 1, "}": -1}.get(masked[pos], 0)
            pos += 1
        yield m.group(1), text[m.end():pos - 1]


def resolve(fq, name):
    """The fully qualified page model class a simple or qualified name stands for in class fq's source."""
    if "." in name and name in src:
        return name if is_a(name, "PageModel") else None
    name = name.rsplit(".", 1)[-1]
    cands = [c for c in fq_of.get(name, []) if is_a(c, "PageModel")]
    if len(cands) > 1:
        pkg = fq.rsplit(".", 1)[0]
        cands = [c for c in cands if c.rsplit(".", 1)[0] == pkg or re.search(r"import\s+" + re.escape(c) + r"\s*;", src[fq])] or cands
    return cands[0] if len(cands) == 1 else None


def creatable(fq):
    name = fq.rsplit(".", 1)[1]
    return not extends[fq][1] and bool(
        re.search(r"\bpublic\s+" + name + r"\s*\(\s*(final\s+)?RequestContext\s+\w+\s*\)", src[fq]) or
        re.search(r"\bpublic\s+static\s+[\w<>.]+\s+getInstance\s*\(\s*(final\s+)?RequestContext\s+\w+\s*\)", src[fq]))


EVENT = re.compile(r'\bnew\s+([\w.]+)\s*(?:<[^<>]*>)?\s*\('
                   r'|\b[\w.]+\.getInstance\s*\(\s*\w+\s*,\s*([\w.]+)\.class\b'
                   r'|\b([\w.]+)\.getInstance\s*\('
                   r'|(?:\bthis\.)?\bsetNextPage\s*\(\s*\w+\s*,\s*("[^"]*"|[\w.]+)\s*\)'
                   r'|(?<![\w.])(?:this\.)?(\w+)\s*\(|([{}])')
NEXT_PAGE = re.compile(r'\bsetNextPage\s*\(\s*\w+\s*,\s*("[^"]*"|[\w.]+)\s*\)')


def created_in(fq, body):
    """The page models a method body of class fq creates."""
    return {resolve(fq, m.group(1) or m.group(2) or m.group(3))
            for m in EVENT.finditer(body) if m.group(1) or m.group(2) or m.group(3)} - {None}


def pages(handler):
    """{page name: page model class} of a handler's flow (see above)."""
    chain, todo = [], [handler]
    while todo:
        fq = todo.pop()
        if fq in src and fq not in chain:
            chain.append(fq)
            todo += [c for c in fq_of.get(extends[fq][0], []) if is_handler(c)]
    bodies = [(fq, name, body) for fq in chain for name, body in methods(src[fq])]
    # a method of the flow that names one page only (e.g. gotoList) names it where it is called
    named = {}
    for fq, name, body in bodies:
        ps = {value_of(fq, e) for e in NEXT_PAGE.findall(body)} - {None}
        if ps:
            named.setdefault(name, []).append(ps)
    named = {n: next(iter(s[0])) for n, s in named.items() if all(len(ps) == 1 and ps == s[0] for ps in s)}
    everywhere = set().union(*(created_in(fq, body) for fq, _, body in bodies))
    pairs = {}
    for fq, name, body in bodies:
        # the page models created so far in the blocks still open: (block depth, class)
        models, depth = [], 0
        created = created_in(fq, body)
        for m in EVENT.finditer(body):
            if m.group(6):
                depth += 1 if m.group(6) == "{" else -1
                models = [(d, x) for d, x in models if d <= depth]
            elif m.group(1) or m.group(2) or m.group(3):
                model = resolve(fq, m.group(1) or m.group(2) or m.group(3))
                if model:
                    models.append((depth, model))
            else:
                page = value_of(fq, m.group(4)) if m.group(4) else named.get(m.group(5)) if m.group(5) != name else None
                # the page model of the method named like the page (listPage: ...ListPageModel),
                # else the one created last in the blocks still open
                alike = {x for x in created if re.sub(r"Page$", "", page or "").lower() in x.rsplit(".", 1)[1].lower()}
                # a list or form page given a page model of the other kind is left out
                kind = re.search(r"(List|Form)(Page)?$", page or "")
                if len(alike) != 1 and models and kind and kind.group(1) not in models[-1][1].rsplit(".", 1)[1]:
                    pairs.setdefault(page, set()).add(None)
                    continue
                if page and not alike and not models:
                    # else the one of the flow named like the page, the most derived (WorkRulesRH's listPage)
                    alike = {x for x in everywhere if re.sub(r"Page$", "", page).lower() in x.rsplit(".", 1)[1].lower()}
                    alike = {x for x in alike if not any(y != x and is_a(y, x.rsplit(".", 1)[1]) for y in alike)}
                if page and (len(alike) == 1 or models):
                    pairs.setdefault(page, set()).add(alike.pop() if len(alike) == 1 else models[-1][1])
    # a page model whose subclass the handler's own flow creates (ShiftCampaignRH: ShiftCampaignFormPM) is that subclass
    own = set().union(*(created_in(fq, body) for fq, _, body in bodies if fq == handler))
    sub = lambda c: ([x for x in own if is_a(x, c.rsplit(".", 1)[1]) and creatable(x)] + [c])[0]
    pairs = {p: {c and sub(c) for c in cs} for p, cs in pairs.items()}
    return {p: cs.pop() for p, cs in pairs.items() if len(cs) == 1 and None not in cs and creatable(next(iter(cs)))}


def stem(name):
    return re.sub(r"(PageModel|PM|Model|RequestHandler|RHandle|RH|Handler)$", "", name).lower()


handlers = [fq for fq in src if not extends[fq][1] and is_handler(fq)]
screens, pm_users, extra = {}, {}, {}
for fq, text in src.items():
    m = re.search(r"String\s+getFormAction\s*\(\s*\)\s*\{\s*return\s+\(?\s*(\"[^\"]*\"|[\w.]+)\s*\)?\s*;", text)
    if not m:
        continue
    screen = value_of(fq, m.group(1))
    if not screen or not re.fullmatch(r"[\w.-]+", screen):
        continue
    name = fq.rsplit(".", 1)[1]
    users = [h for h in handlers if re.search(r"\b" + name + r"\b", src[h])]
    if len(users) > 1:
        users = [h for h in users if stem(h.rsplit(".", 1)[1]) == stem(name)] or users
    if users:
        screens.setdefault(screen, []).append(set(users))
        pm_users[fq] = set(users)

# a screen a page model sends a pageAction to (e.g. an AJAX refresh of its pane) is served by the
# handler of the page model's own screen
for fq, users in pm_users.items():
    for _, body in methods(src[fq]):
        if "pageAction" not in body:
            continue
        for ident, value in consts[fq].items():
            if re.fullmatch(r"[a-z][a-z0-9_]*", value) and value not in screens and re.search(r"\b" + ident + r'\b[^"]{0,40}"\?', body):
                extra.setdefault(value, []).append(users)
for screen, sets in extra.items():
    screens[screen] = sets

# a screen the code names in a URL (".../control/<screen>") is served by the handler named after it
for fq, text in src.items():
    for screen in re.findall(r'/control/(\w+)', text):
        named = [h for h in handlers if stem(h.rsplit(".", 1)[1]) == screen.replace("_", "").lower()]
        if len(named) == 1 and screen not in screens:
            screens[screen] = [set(named)]

# a screen a popup opens (addPopupArgs(action, screen, ...)) is served by the handler named after it,
# else by the handler that creates the page model naming that screen (a literal or a constant of it)
for fq, text in src.items():
    for action, expr in re.findall(r'addPopupArgs\s*\(\s*([^,()]+),\s*("[^"]*"|[\w.]+)\s*,', text):
        screen = value_of(fq, expr)
        if not screen or not re.fullmatch(r"[a-z][a-z0-9_]*", screen) or screen in screens:
            continue
        named = [h for h in handlers if stem(h.rsplit(".", 1)[1]) == screen.replace("_", "").lower()]
        # the handlers of the page model whose constant names the popup's action (HoursPopupPM.HOURS_POPUP_ID)
        owner = re.fullmatch(r"\s*(\w+)\.\w+\s*", action)
        if not named and owner and any(is_a(p, "PageModel") for p in fq_of.get(owner.group(1), [])):
            named = [h for h in handlers if re.search(r"\b" + owner.group(1) + r"\b", src[h])]
        if not named:
            pms = [p for p in src if p != fq and is_a(p, "PageModel") and (f'"{screen}"' in src[p] or screen in consts[p].values())]
            # the page models whose form posts to the screen, where some do
            pms = [p for p in pms if re.search(r'(FORM_ACTION\s*=|super\s*\(\s*\w+\s*,|setFormAction\s*\()\s*"' + screen + '"', src[p])] or pms
            named = sorted({h for p in pms for h in handlers if re.search(r"\b" + p.rsplit(".", 1)[1] + r"\b", src[h])})
        if len(named) > 1:
            # among several, the ones nearest the opener's package
            near = lambda h: len(os.path.commonprefix([h.split("."), fq.split(".")]))
            named = [h for h in named if near(h) == max(map(near, named))]
        if named:
            screens[screen] = [set(named)]

# an applet's screen is named after the applet and served by the handler named after it
for fq in src:
    if extends[fq][0] == "BPSIApplet":
        name = fq.rsplit(".", 1)[1]
        screen = re.sub(r"(?<=[a-z])(?=[A-Z])", "_", name).lower()
        named = [h for h in handlers if h.rsplit(".", 1)[1] in (name + "RequestHandler", name + "RH")]
        if len(named) == 1 and screen not in screens:
            screens[screen] = [set(named)]

# a screen the system-test library names as a path ("/screen") is served by the one handler, of the screen's
# scope, that serves every page model alone in the application to write a name the test sends or reads there
app = [fq for fq in src if not fq.startswith(("com.calbeno.systemtest.", "com.calbeno.test."))]
writers, sent = {}, {}
for fq in app:
    for w in set(re.findall(r'"(\w+)"', src[fq])):
        writers.setdefault(w, []).append(fq)
tests = {fq.rsplit(".", 1)[1]: list(methods(src[fq])) for fq in src if fq.startswith("com.calbeno.systemtest.")}
SENT = re.compile(r'\b(?:\w*[pP]aram\w*\s*\.\s*(?:put|putInputValue|putForCheckBoxPC)|NameValuePair|KeyDataPair'
                  r'|getElementById|getHtmlElementById)\s*\(\s*"(\w+)"|"pageAction"\s*,\s*"(\w+)"')
for cls, ms in tests.items():
    for _, body in ms:
        # the names of the method naming the path and of the test methods it calls
        called = set(re.findall(r'(?:\b(\w+)\s*\.\s*)?\b(\w+)\s*\(', body))
        texts = [body] + [b for q, m in called for n, b in tests.get(q or cls, []) if n == m]
        for screen in set(re.findall(r'"/([a-z][a-z0-9_]*)"', body)) - set(screens):
            sent.setdefault(screen, set()).update(a or b for t in texts for a, b in SENT.findall(t))
for screen, names in sorted(sent.items()):
    pms = {w: writers[w][0] for w in names if len(writers.get(w, [])) == 1 and is_a(writers[w][0], "PageModel")}
    served = []
    for p in set(pms.values()):
        family = [q.rsplit(".", 1)[1] for q in src if q == p or is_a(q, p.rsplit(".", 1)[1])]
        hs = [h for h in handlers if re.search(r"\b(" + "|".join(family) + r")\b", src[h])] or \
             [h for h in handlers if stem(h.rsplit(".", 1)[1]) == stem(p.rsplit(".", 1)[1])]
        served.append({h for h in hs if ("campaign" in screen) == ("Campaign" in h.rsplit(".", 1)[1])})
    hs = set.intersection(*served) if served else set()
    if len(hs) == 1 and len(pms) >= 2:
        screens[screen] = [hs]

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
       "     served by the request handler that creates that page model, or named after it; a page of the",
       "     screen's flow that the handler names (setNextPage) maps to the page model class that shows it. -->",
       "<request-mappings>"]
left, npages = [], 0
for screen in sorted(chosen):
    hs = chosen[screen]
    if len(hs) == 1:
        out.append(f'  <url-mapping url="{screen}">\n'
                   f"    <request-handler-class>{hs[0]}</request-handler-class>")
        for page, pm in sorted(pages(hs[0]).items()):
            # a work pane's handler that names no page shows its list (WorkRulesRH without an action)
            default = ' default="true"' if page == "listPage" and is_a(hs[0], "WorkpaneRequestHandler") else ""
            out.append(f'    <page name="{page}" page-model-class="{pm}"{default}/>')
            npages += 1
        out.append("  </url-mapping>")
    else:
        left.append(screen)
out.append("</request-mappings>")
open(OUT, "w").write("\n".join(out) + "\n")
print(f"{len(chosen) - len(left)} screens mapped, {npages} pages of their flows; no single handler for: {', '.join(left) or 'none'}", file=sys.stderr)
