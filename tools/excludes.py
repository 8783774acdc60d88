#!/usr/bin/env python3
"""Finds which source files compile, and writes the rest into the pom's exclude list.

Compiles every file that pom.xml includes with javac (classpath from Maven), drops each file
that has an error, and compiles again until no error is left; then rewrites the block between
the markers '<!-- not compiling yet: begin -->' and '<!-- not compiling yet: end -->' of pom.xml.
Excludes outside that block (the doubled classes' other copies) are kept as they are.
The tests under src/test/java are then compiled the same way against what compiled, and the
block '<!-- tests not compiling yet: ... -->' of the test excludes is rewritten.
Run from the project's root:  python3 tools/excludes.py [--dry]
"""
import glob, os, re, shutil, subprocess, sys, tempfile

BEGIN, END = "<!-- not compiling yet: begin -->", "<!-- not compiling yet: end -->"
TBEGIN, TEND = "<!-- tests not compiling yet: begin -->", "<!-- tests not compiling yet: end -->"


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


def compile_errors(files, cp, out):
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    argfile = os.path.join(tempfile.gettempdir(), "wfm-javac-files")
    open(argfile, "w").write("\n".join(os.path.abspath(f) for f in files) + "\n")
    # javac runs in the temp directory: when it crashes it writes its arguments (javac.<date>.args)
    # into its working directory, which must not be the repository
    r = subprocess.run(["javac", "-J-Xmx8g", "-d", out, "-cp", cp, "-proc:none", "-implicit:none", "-nowarn",
                        "-encoding", "UTF-8", "-Xmaxerrs", "1000000", "-XDshould-stop.ifError=FLOW", "@" + argfile],
                       capture_output=True, text=True, cwd=tempfile.gettempdir())
    bad = set()
    for line in r.stdout.splitlines() + r.stderr.splitlines():
        m = re.match(r"^(\S+\.java):\d+: error:", line)
        if m:
            bad.add(os.path.relpath(m.group(1)))
    return bad, r.returncode


def fixpoint(files, cp, out):
    dropped, left = [], list(files)
    while True:
        bad, rc = compile_errors(left, cp, out)
        print(f"{len(left)} files, {len(bad)} with errors", file=sys.stderr)
        if not bad:
            if rc:
                sys.exit("javac failed without naming a file")
            return left, dropped
        dropped += sorted(bad)
        left = [f for f in left if f not in bad]


def replace_block(pom, begin, end, paths, indent):
    block = "".join(f"\n{indent}<exclude>{f}</exclude>" for f in sorted(paths))
    head, rest = pom.split(begin)
    return head + begin + block + "\n" + indent + end + rest.split(end, 1)[1]


def main():
    pom = open("pom.xml").read()
    inc, fixed = pom_lists(pom)
    files = sorted(f for p in inc for f in glob.glob(p, recursive=True)
                   if not any(matches(f, x) for x in fixed))
    cp = classpath()
    main_out = os.path.join(tempfile.gettempdir(), "wfm-main-classes")
    left, out = fixpoint(files, cp, main_out)
    tests = sorted(glob.glob("src/test/java/**/*.java", recursive=True))
    test_left, test_out = fixpoint(tests, cp + os.pathsep + main_out, os.path.join(tempfile.gettempdir(), "wfm-test-classes"))
    if "--dry" in sys.argv:
        print("\n".join(sorted(out + test_out)))
        return
    pom = replace_block(pom, BEGIN, END, out, "            ")
    pom = replace_block(pom, TBEGIN, TEND, [t[len("src/test/java/"):] for t in test_out], "            ")
    open("pom.xml", "w").write(pom)
    print(f"{len(left)} files compile, {len(out)} are excluded; {len(test_out)} test files excluded", file=sys.stderr)


if __name__ == "__main__":
    main()
