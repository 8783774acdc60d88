#!/usr/bin/env python3
"""Finds which source files compile, and writes the rest into the pom's exclude list.

Compiles every file that pom.xml includes with javac (classpath from Maven), drops each file
that has an error, and compiles again until no error is left; then rewrites the block between
the markers '<!-- not compiling yet: begin -->' and '<!-- not compiling yet: end -->' of pom.xml.
Excludes outside that block (the doubled classes' other copies) are kept as they are.
Run from the project's root:  python3 tools/excludes.py [--dry] [--keep FILE...]
"""
import fnmatch, glob, os, re, subprocess, sys, tempfile

BEGIN, END = "<!-- not compiling yet: begin -->", "<!-- not compiling yet: end -->"


def pom_lists(pom):
    inc = re.findall(r"<include>([^<]+)</include>", pom.split("<testResources>")[0])
    head, rest = pom.split(BEGIN)
    fixed = re.findall(r"<exclude>([^<]+)</exclude>", head + rest.split(END)[1])
    return inc, fixed


def matches(path, pattern):
    regex = re.escape(pattern).replace(r"\*\*/", "(.*/)?").replace(r"\*\*", ".*").replace(r"\*", "[^/]*")
    return re.fullmatch(regex, path) is not None


def classpath():
    out = os.path.join(tempfile.gettempdir(), "wfm-cp.txt")
    subprocess.run(["mvn", "-q", "-B", "dependency:build-classpath", "-Dmdep.outputFile=" + out], check=True)
    return open(out).read().strip()


def compile_errors(files, cp):
    with tempfile.TemporaryDirectory() as out:
        argfile = os.path.join(out, "files")
        open(argfile, "w").write("\n".join(files) + "\n")
        r = subprocess.run(["javac", "-J-Xmx8g", "-d", out, "-cp", cp, "-proc:none", "-implicit:none", "-nowarn",
                            "-encoding", "UTF-8", "-Xmaxerrs", "1000000", "-XDshould-stop.ifError=FLOW", "@" + argfile],
                           capture_output=True, text=True)
    bad = set()
    for line in r.stdout.splitlines() + r.stderr.splitlines():
        m = re.match(r"^(\S+\.java):\d+: error:", line)
        if m:
            bad.add(os.path.relpath(m.group(1)))
    return bad, r.returncode


def main():
    pom = open("pom.xml").read()
    inc, fixed = pom_lists(pom)
    files = sorted(f for p in inc for f in glob.glob(p, recursive=True)
                   if not any(matches(f, x) for x in fixed))
    cp = classpath()
    out, left = [], list(files)
    while True:
        bad, rc = compile_errors(left, cp)
        print(f"{len(left)} files, {len(bad)} with errors", file=sys.stderr)
        if not bad:
            if rc:
                sys.exit("javac failed without naming a file")
            break
        out += sorted(bad)
        left = [f for f in left if f not in bad]
    block = "".join(f"\n            <exclude>{f}</exclude>" for f in sorted(out))
    if "--dry" in sys.argv:
        print("\n".join(sorted(out)))
        return
    head, rest = pom.split(BEGIN)
    pom = head + BEGIN + block + "\n            " + END + rest.split(END, 1)[1]
    open("pom.xml", "w").write(pom)
    print(f"{len(left)} files compile, {len(out)} are excluded", file=sys.stderr)


if __name__ == "__main__":
    main()
