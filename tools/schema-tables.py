#!/usr/bin/env python3
"""Lists the tables and columns the program reads and writes and checks the schema file
(001_com/src/main/webapp/WEB-INF/wfm-schema.sql) against them.

Two sources: the FieldInfo classes (table name and fields, read by reflection from the compiled
classes, so run `mvn -B -q test-compile` first) and the SQL the Java sources write (their string
literals, joined per method, and Jdmo's inserts of maps): a name after FROM, JOIN, INTO, UPDATE or
DELETE is a table (when some SQL writes it in capitals or a FieldInfo names it); a column is a name
qualified by a table or its alias, a name in an INSERT's column list or an UPDATE's SET list, or a
name in capitals compared, selected or sorted in a statement of one table. Names that the scan takes
for tables but are not (aliases, common table expressions, words of messages), views, and the tables
of the other databases (what-if copy, warehouse, forecaster) are listed in NOT_TABLES, names it takes
for columns but are not in NOT_COLUMNS. Prints each table and column the schema lacks with the classes
that name it, and each stored procedure the code calls by name (Jdmo.createQuery(name, 3 or 4, or
the java.sql.Types constant of that number; the name a literal or a constant of the file, also in
a method without literals), "{call NAME(", "exec NAME") that the schema does not define as a
function or procedure, with the methods that call it (but those of NOT_PROCEDURES); with --all,
every table, column and procedure found; with --sql-server, the methods whose SQL the SQL Server
dialect layer leaves failing: T-SQL variables, a procedure the schema does not define (as the
README's list of them).
    python3 tools/schema-tables.py [--all | --sql-server]
"""
import collections, functools, os, re, subprocess, sys, textwrap

SCHEMA = "001_com/src/main/webapp/WEB-INF/wfm-schema.sql"
NOT_TABLES = set("""A B C C1 C2 D E F G S T X BS SBR USP DATE SYS DB LIST AN AT EVENT SSRS JNDI QM
ORGANIZATIONHIERARCHICYDOWN ORGANIZATIONHIERARCHICYUP QUEUEHIERARCHICY EMPLOYEEREQUEST SWAPPEDSHIFT
SWAPPEDSHIFTSININTERVAL SUBMITTEDPREFRENCES SUBMITTEDREQUESTS PREFERENCESAFTERUPDATE
V_MEDIA V_RM_REQUESTCHOICETOPOOL V_EMPTIMEASSOCIATION REQUESTAGGREGATEDUMMY COACHINGSESSIONIMPACT
WHATIFSTATUS DBVERSION BRANCHVIEWNODES STAFFMIXFILTERS""".split())
# what the scan takes for columns but are not: values read from joined tables (FieldInfo fields that
# are not stored, aliases of a select list), names of log messages and of other statements of a method
NOT_COLUMNS = set("""BIDDABLESCHEDULE.PH_EMPTEMPLATEID BIDDABLESCHEDULE.SA_DURATION BIDDABLESCHEDULE.SA_SHIFTID
BIDDABLESCHEDULE.SA_STARTTIME BIDDABLESCHEDULE.SEA_DURATION BIDDABLESCHEDULE.SEA_STARTTIME CALENDAREVENTASSIGNMENTPUB.QRY
CALENDAREVENTATTENDEEPUB.QRY CAMPAIGN.DELETEONDATE CAMPAIGN.MEDIAID CAMPAIGN.ORGANIZATIONID
DATASOURCEPAYROLLPROVIDER.DATASOURCEPAYROLLPROVIDERID DATASOURCEPAYROLLPROVIDER.EARNINGTYPEID DATASOURCEPAYROLLPROVIDER.NAME
EMPLOYEEDATASOURCE.DATASOURCENAME EMPLOYEEDATASOURCE.DATASOURCETYPEID EMPLOYEEDATASOURCE.EXTENSIONNAME
EMPLOYEEFILTER.USERNAME EMPLOYEELASTPUBDATE.QRY EMPLOYEETIMEOFF.ACTIVITYNAME EMPLOYEETIMEOFF.ACTIVITY_ACTCATEGORYCOMBID
EMPLOYEETIMEOFFALLOTMENT.ACT EMPLOYEETIMEOFFALLOTMENT.ACTIVITYCATEGORYNAME EMPLOYEETIMEOFFALLOTMENT.ACTIVITYNAME
EMPLOYEETIMEOFFALLOTMENT.EMPID EMPLOYEETIMEOFFALLOTMENT.EMPSIZE EMPLOYEETIMEOFFALLOTMENT.YRLY
EMPTEMPLATESKILL.COMPLEXWORKRULEID EMPTEMPLATESKILL.MEDIAID EMPTEMPLATESKILL.NUMBEROFCONNECTIONS
EMPTEMPLATESKILL.PREFERENCE EMPTEMPLATESKILL.SHIFTPATTERNID EMPTEMPLATEWORKRULE.MEDIAID EMPTEMPLATEWORKRULE.NUMBEROFCONNECTIONS
EMPTEMPLATEWORKRULE.PREFERENCE EMPTEMPLATEWORKRULE.PRIORITY EMPTEMPLATEWORKRULE.PROFICIENCY EMPTEMPLATEWORKRULE.RESERVELEVEL
EMPTEMPLATEWORKRULE.SHIFTPATTERNID EMPTEMPLATEWORKRULE.SKILLID FORECASTTIMESERIES.SID HOLIDAY.ORGANIZATIONNAME
JOBTITLE.ORGANIZATIONNAME MEDIA.MEDIAID PAYROLLSTATUS.EMPLOYEEID PAYROLLSTATUS.PAYROLLSTATUSID PAYROLLSTATUSEMPLOYEE.DATASOURCEID
PAYROLLSTATUSEMPLOYEE.DESTINATIONFILE PAYROLLSTATUSEMPLOYEE.ISFORPOST PAYROLLSTATUSEMPLOYEE.PAYPERIODID
PAYROLLSTATUSEMPLOYEE.REQUESTTIME PAYROLLSTATUSEMPLOYEE.STATUS PERSONADDRESS.ADDRESSTYPENAME PERSONCONTACT.CONTACTMETHODNAME
QUEUE.MEDIANAME QUEUE.MEDIATYPE QUEUE.ORGANIZATIONNAME QUEUE.PARENTID QUEUE.TIME QUEUEATTRIBFILTERSELORGS.ISPUBLIC
QUEUEATTRIBFILTERSELORGS.NAME QUEUEATTRIBFILTERSELORGS.REC QUEUEATTRIBFILTERSELORGS.USERID QUEUECAMPAIGN.CAMPAIGNNAME
QUEUEHISTORYTIMESERIES.DAYMONTHYEAR QUEUEHISTORYTIMESERIES.MONTHYEAR SHIFTASSIGNMENTPUB.QRY SHIFTPATTERNEMPTEMPLATE.COMPLEXWORKRULEID
SHIFTPATTERNEMPTEMPLATE.MEDIAID SHIFTPATTERNEMPTEMPLATE.NUMBEROFCONNECTIONS SHIFTPATTERNEMPTEMPLATE.PRIORITY
SHIFTPATTERNEMPTEMPLATE.PROFICIENCY SHIFTPATTERNEMPTEMPLATE.RESERVELEVEL SHIFTPATTERNEMPTEMPLATE.SKILLID SPQUEUE.ASA
SPQUEUE.SLPERCENT SPQUEUE.SPQUEUEID TIMEENTRYEVENT.EL TIMEENTRYEVENT.GL TIMEENTRYEVENT.ROWID
TIMEOFFHOURSPERDAY.CALENDAREVENTASSIGNMENTID TIMEOFFHOURSPERDAY.QRY TIMERECORD.ACTIVITYID TIMERECORD.COUNTTOWARDSMINUTES
TIMERECORD.DESCRIPTION TIMERECORD.ENDTIME TIMERECORD.ISPAID TIMERECORD.STARTTIME TIMERECORD.TIMERECORDID
TIMERECORD.TIMESOURCECODE TIMERECORDADJUSTMENT.CHANGECOUNTER TIMERECORDADJUSTMENT.CHANGESTATUS TIMERECORDADJUSTMENT.ISAPPROVED
TIMERECORDADJUSTMENT.ISPOSTED TIMERECORDADJUSTMENT.REMARK QUEUE.SPID QUEUE.TODATE REQUESTFILINGRULE.DELETEONDATE
PAYROLLSTATUSEMPLOYEE.BPUSERID TIMERECORDADJUSTMENT.EMPLOYEEID PREDICTEDTIMESERIES.QUEUEID""".split())
SQL_WORDS = set("""SELECT FROM WHERE AND OR NOT IN ON AS JOIN INNER LEFT RIGHT OUTER FULL CROSS GROUP BY
ORDER HAVING UNION ALL INSERT INTO VALUES UPDATE SET DELETE DISTINCT TOP CASE WHEN THEN ELSE END IS NULL
LIKE BETWEEN EXISTS ASC DESC WITH NOLOCK COUNT MAX MIN SUM AVG CAST CONVERT ISNULL COALESCE TABLE""".split())

FIELDINFO_LISTER = r"""
import java.nio.file.*; import java.util.stream.*;
public class FieldInfoTables {
	public static void main(String[] args) throws Exception {
		Path root = Paths.get(args[0]);
		Class<?> base = Class.forName("com.obritix.ejb.bbm.vo.FieldInfo");
		for (Path p : Files.walk(root).filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList())) {
			String name = root.relativize(p).toString().replace('/', '.').replaceAll("\\.class$", "");
			Class<?> c;
			try { c = Class.forName(name, false, FieldInfoTables.class.getClassLoader()); } catch (Throwable t) { continue; }
			if (!base.isAssignableFrom(c) || java.lang.reflect.Modifier.isAbstract(c.getModifiers())) continue;
			try {
				java.lang.reflect.Constructor<?> k = c.getDeclaredConstructor();
				k.setAccessible(true);
				Object info = k.newInstance();
				StringBuilder line = new StringBuilder("FIELDINFO ").append(c.getSimpleName()).append(' ').append(base.getMethod("getTableName").invoke(info));
				for (Object e : (Object[]) base.getMethod("getFieldInfo").invoke(info))
					line.append(' ').append(e.getClass().getMethod("getFieldName").invoke(e));
				System.out.println(line);
			} catch (Throwable t) {
				// no table of its own (a FieldInfo of joined rows)
			}
		}
	}
}
"""


def fieldinfo_tables():
    """(FieldInfo class, table, [columns]) of each FieldInfo class with a table."""
    cp = "target/schema-classpath.txt"
    if not os.path.exists(cp):
        subprocess.run(["mvn", "-B", "-q", "dependency:build-classpath", "-Dmdep.outputFile=" + cp], check=True,
                       stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
    with open("target/FieldInfoTables.java", "w") as f:
        f.write(FIELDINFO_LISTER)
    out = subprocess.run(["java", "-cp", "target/classes:" + open(cp).read().strip(), "target/FieldInfoTables.java",
                          "target/classes"], capture_output=True, text=True, check=True).stdout
    rows = [l.split()[1:] for l in out.splitlines() if l.startswith("FIELDINFO ")]
    return [(r[0], r[1], r[2:]) for r in rows if len(r) > 1]


LITERAL = re.compile(r'"(?:[^"\\\n]|\\.)*"|//[^\n]*|/\*.*?\*/|\'(?:[^\'\\\n]|\\.)*\'', re.S)


def sql_texts(src):
    """The string literals of each method (or of each statement outside methods), joined (a
    String constant of the file concatenated between two literals stands as its value, another
    value as '?'), with the code they stand in and the name of the method; then each method
    without literals, with the text "" (its SQL may be a constant of the file, e.g. a procedure's
    name passed to createQuery)."""
    depth, block, where, ends, semicolon = 0, -1, {}, {}, -1
    tokens = [m for m in LITERAL.finditer(src)]
    skip = {i for m in tokens for i in range(m.start(), m.end())}
    for i, ch in enumerate(src):
        if i in skip:
            semicolon = i if ch == ";" else semicolon
            continue
        if ch == "{":
            depth += 1
            block = i if depth == 2 else block
        elif ch == "}":
            depth -= 1
            if depth == 1:
                ends[block] = i
        # outside a method, the statement is named by the last ";" before it
        where[i] = block if depth >= 2 else -1 - semicolon
        semicolon = i if ch == ";" else semicolon
    groups = collections.OrderedDict()
    for m in tokens:
        if m.group(0).startswith('"'):
            groups.setdefault(where.get(m.start() - 1, 0), []).append(m)
    constants = dict(re.findall(r'\bString\s+(\w+)\s*=\s*"(\w+)"\s*;', src))
    for key, ms in groups.items():
        text, end = "", None
        for m in ms:
            if end is not None:
                gap = re.match(r'^\s*\+([^"]+)\+\s*$', src[end:m.start()])
                text += " " + constants.get(gap.group(1).strip(), "?") + " " if gap else " "
            text += m.group(0)[1:-1].replace('\\"', '"').replace("\\n", " ").replace("\\t", " ")
            end = m.end()
        yield text, src[key if key >= 0 else ms[0].start():max(end, ends.get(key, 0))], method_name(src, key)
    for key in ends:
        if key not in groups:
            yield "", src[key:ends[key]], method_name(src, key)


def method_name(src, brace):
    """The name of the method whose body opens at the brace ("" outside methods)."""
    # the signature stands right before the brace (looking further back only costs time)
    head = re.sub(r"\s*throws[\w\s,.]*$", "", src[max(brace - 2000, 0):max(brace, 0)]).rstrip()
    if brace < 0 or not head.endswith(")"):
        return ""
    level, k = 0, len(head) - 1
    while k >= 0:
        level += {")": 1, "(": -1}.get(head[k], 0)
        if level == 0:
            break
        k -= 1
    name = re.search(r"(\w+)\s*$", head[max(k - 200, 0):k])
    return name.group(1) if name else ""


NAME = r"[A-Za-z_#@][A-Za-z0-9_]*"
TOKEN = re.compile(r"'(?:[^']|'')*'|" + NAME + r"|\d+(?:\.\d+)?|<>|!=|<=|>=|[.,()=<>?*+\-/;]")
COMPARED = ("=", "<>", "!=", "<", ">", "<=", ">=", "IN", "LIKE", "IS", "BETWEEN")


CAPITALS = set()  # the table names the SQL writes in capitals somewhere


def scan_sql(text, user, tables, columns):
    t = [x for x in TOKEN.findall(text.replace("[", "").replace("]", ""))]
    u = [x.upper() for x in t]
    n = len(t)
    word = lambda k: k < n and re.fullmatch(NAME, t[k]) and u[k] not in SQL_WORDS and t[k][0] not in "#@"
    defs = []  # (position, alias, TABLE)

    def table_at(k):
        if k + 2 < n and u[k] == "DBO" and t[k + 1] == ".":
            k += 2
        if not word(k) or (k + 1 < n and (t[k + 1] == "." or t[k + 1] == "(" and u[k - 1] != "INTO")):
            return None
        name, k = t[k], k + 1
        if k < n and u[k] == "AS":
            k += 1
        alias = t[k] if word(k) and u[k] not in ("WHERE", "SET", "ON", "VALUES") else None
        return name, alias, k + (alias is not None)

    k = 0
    while k < n:
        if u[k] in ("FROM", "JOIN", "UPDATE", "INTO", "DELETE"):
            found, j = table_at(k + 1), k + 1
            while found:
                name, alias, j = found
                if name.upper() not in NOT_TABLES:
                    if name.isupper():
                        CAPITALS.add(name)
                    defs.append((k, alias or name, name.upper()))
                    tables[name.upper()].add(user)
                    if u[k] == "INTO" and j < n and t[j] == "(":
                        while j < n and t[j] != ")":
                            if word(j):
                                columns[name.upper()][u[j]].add(user)
                            j += 1
                    if u[k] == "UPDATE" and j < n and u[j] == "SET":
                        level = 0
                        while j < n and not (level == 0 and u[j] in ("WHERE", "FROM")):
                            level += (t[j] == "(") - (t[j] == ")")
                            if level == 0 and word(j) and j + 1 < n and t[j + 1] == "=" and t[j - 1] in (",", "SET"):
                                columns[name.upper()][u[j]].add(user)
                            j += 1
                found = table_at(j + 1) if u[k] == "FROM" and j < n and t[j] == "," else None
            k = j
            continue
        k += 1
    for k in range(n - 2):
        if t[k + 1] == "." and word(k) and word(k + 2) and (k + 3 >= n or t[k + 3] != "("):
            near = [(abs(p - k), table) for p, alias, table in defs if alias.upper() == u[k]]
            if near:
                columns[min(near)[1]][u[k + 2]].add(user)
    starts = [k for k in range(n) if u[k] in ("SELECT", "DELETE", "UPDATE")] + [n]
    for a, b in zip(starts, starts[1:]):
        own = [d for d in defs if a <= d[0] < b]
        if len(own) != 1 or "JOIN" in u[a:b]:
            continue
        _, alias, table = own[0]
        for k in range(a + 1, b):
            if not word(k) or not t[k].isupper() or t[k - 1] == "." or (k + 1 < n and t[k + 1] in ".(") or u[k] in (alias.upper(), table):
                continue
            after = u[k + 1] if k + 1 < n else ""
            if after in COMPARED or u[k - 1] == "BY" or (u[k - 1] in ("SELECT", ",", "DISTINCT") and after in (",", "FROM", "")):
                columns[table][u[k]].add(user)


ROW_WRITE = re.compile(r'\.(?:addBatchInsert|addBatchUpdate|executeInsert|insertBatchAndExecute)\(\s*(?:"(\w+)"|(\w+))\s*,\s*(\w+)')


def scan_row_maps(src, code, user, tables, columns):
    """Jdmo's row writes: the table (a literal or a constant of the file) and the columns, which
    are the keys put into a map or the names of the String[] of field names, and the ID column
    in which an inserted map gets its new key."""
    const = lambda name, pattern: re.search(r"\b" + name + pattern, code if re.search(r"\b" + name + r"\s*=", code) else src)
    for m in ROW_WRITE.finditer(code):
        table = m.group(1) or (const(m.group(2), r'\s*=\s*"(\w+)"') or [None, None])[1]
        if not table or not table.isupper():
            continue
        # an insert of a map gives the row a new key in its ID column
        names = ["ID"] if "Insert(" in m.group(0) else []
        names += re.findall(r"\b" + m.group(3) + r'\.put\(\s*"(\w+)"', code)
        fields = const(m.group(3), r"\s*=\s*(?:new String\[\]\s*)?\{([^}]*)\}")
        names += re.findall(r'"(\w+)"', fields.group(1) if fields else "")
        names += re.findall(r"\b" + m.group(3) + r'\[\d+\]\s*=\s*"(\w+)"', code)
        tables[table].add(user)
        for name in names:
            columns[table][name.upper()].add(user)


# the SQL Server forms that the dialect layer (stubs/src/main/java/sqlserver) leaves as they are
# (../shared/sql-server-forms.md): T-SQL variables (§22); a procedure the schema does not
# define (§25) is found apart. The layer bridges every other form, and the schema dbo (§27) is created.
SQL_SERVER_FORMS = [("DECLARE @variables", r"(?i)\bDECLARE\s+@\w|\bSET\s+@\w+\s*=")]
# Jdmo.createQuery(name, type) of a procedure: type 3 or 4 (JdmoQuery.TYPE_PROCEDURE_ROWS, TYPE_PROCEDURE),
# also written as the java.sql.Types constant of that number (Types.INTEGER, InsertUpdateOrganizationValidation)
PROCEDURE = re.compile(r'createQuery\(\s*(?:"([\w.]+)"|(\w+))\s*,\s*(?:[34]|(?:java\.sql\.)?Types\.(?:DECIMAL|INTEGER)'
                       r'|JdmoQuery\.TYPE_PROCEDURE(?:_ROWS)?)\s*\)')
# the procedures the rm DAOs call through JdmoPreparedStatement (createStoredProcedureRowset,
# getIDListFromStoredProc, executeStoredProcedure, a builder's add(NAME, // SPROCName) and JdmoOrm
PROCEDURE_HELPER = re.compile(r'(?:StoredProc\w*|toObjectsFromStoredProcedure)\((?:[^;"]*?,)?\s*"(\w+)"|\badd\(\s*"(\w+)"\s*,\s*//\s*SPROCName')
PROCEDURE_SQL = re.compile(r"(?i)\{\s*call\s+([\w.]+)\s*\(|\bexec\s+([A-Za-z_][\w.]*)")
DEFINED_PROCEDURE = re.compile(r"(?i)\bCREATE\s+(?:OR\s+REPLACE\s+)?(?:FUNCTION|PROCEDURE)\s+(?:\w+\.)?(\w+)\s*\(")
# procedures the schema leaves out on purpose: the what-if database's copy and status (the settings
# name no what-if database), the system-test library's cascade delete and clean-up and report steps
NOT_PROCEDURES = re.compile(r"(?i)^(?:dbo\.BP_COPYTABLES_RS|dbo\.GETWHATIFSTATUS|BP_CascadeDelete|wits_maint_cleanup|BP_RPT_\w*)$")
# classes whose SQL is meant for SQL Server (the forecaster's database, whose procedures are its own) or
# is no SQL
NOT_SQL_SERVER = {"RfsReportParametersDAO", "RfsDBConnection", "HtmlUtil"}


@functools.lru_cache(maxsize=2)
def string_constants(src):
    """The String constants of a file that name something (a procedure, a table)."""
    return dict(re.findall(r'\bString\s+(\w+)\s*=\s*"([\w.]+)"\s*;', src))


def procedures(src, text, code):
    """The stored procedures the SQL of a method calls by name: Jdmo.createQuery(name, type of a
    procedure), the name a literal, a variable the method sets to one or a String constant of the
    file, "{call NAME(" or "exec NAME" in its SQL, and the name JdmoPreparedStatement or JdmoOrm is
    given."""
    constants = string_constants(src)
    found = set()
    for literal, name in PROCEDURE.findall(code):
        local = re.findall(r"\b" + name + r'\s*=\s*"([\w.]+)"\s*;', code) if name else []
        found.add(literal or (local[-1] if local else constants.get(name, "named by " + name)))
    for call, exec_ in PROCEDURE_SQL.findall(text):
        found.add(call or exec_)
    for helper, builder in PROCEDURE_HELPER.findall(code):
        found.add(helper or builder)
    return found


def procedure_key(name):
    return re.sub(r"(?i)^dbo\.", "", name).lower()


def sql_server_forms(src, text, code, defined):
    """The SQL Server forms the SQL of a method uses that the dialect layer leaves failing
    (SQL_SERVER_FORMS, a stored procedure the schema does not define)."""
    forms = set()
    if re.search(r"(?i)\b(select|insert|update|delete|create|drop|exec)\b", text):
        forms = {name for name, pattern in SQL_SERVER_FORMS if re.search(pattern, text)}
    for procedure in procedures(src, text, code):
        if procedure_key(procedure) not in defined:
            forms.add("procedure " + procedure)
    return forms


def main():
    pom = open("pom.xml").read()
    excluded = set(re.findall(r"<exclude>([^<*]+)</exclude>", pom))
    tables, columns = collections.defaultdict(set), collections.defaultdict(lambda: collections.defaultdict(set))
    sql_server = collections.defaultdict(set)
    called = collections.defaultdict(set)  # procedure -> the methods that call it
    schema_text = open(SCHEMA).read()
    defined = {procedure_key(name) for name in DEFINED_PROCEDURE.findall(schema_text)}
    for cls, table, fields in fieldinfo_tables():
        if table.upper() in NOT_TABLES:
            continue
        CAPITALS.add(table.upper())
        tables[table.upper()].add(cls)
        for f in fields:
            columns[table.upper()][f.upper()].add(cls)
    for base in ("001_com/src/main/java", "002_com/src/main/java"):
        for d, _, files in os.walk(base):
            for f in files:
                path = os.path.join(d, f)
                if f.endswith(".java") and f.count(".") == 1 and path not in excluded:
                    src = open(path, encoding="utf-8", errors="replace").read()
                    for text, code, method in sql_texts(src):
                        # also a fragment of FROM, JOIN and WHERE that another method's SELECT is made of
                        if re.search(r"(?i)\b(select|insert|update|delete)\b|^\s*from\s|\bfrom\s+\w+.*?\b(join|where)\b", text):
                            scan_sql(text, f[:-5], tables, columns)
                        scan_row_maps(src, code, f[:-5], tables, columns)
                        for procedure in procedures(src, text, code) if f[:-5] not in NOT_SQL_SERVER else ():
                            called[procedure].add(f[:-5] + ("." + method if method else ""))
                        forms = sql_server_forms(src, text, code, defined)
                        if forms and f[:-5] not in NOT_SQL_SERVER and method:
                            sql_server[f[:-5] + "." + method] |= forms
    for table in [t for t in tables if t not in CAPITALS]:
        del tables[table]
    schema = {}
    for m in re.finditer(r"(?is)CREATE TABLE IF NOT EXISTS (\w+) \((.*?)\n\);", schema_text):
        schema[m.group(1).upper()] = {l.split()[0].upper() for l in m.group(2).splitlines() if l.strip()}
    if "--sql-server" in sys.argv:
        # as the README's list: a line per class, its methods with the forms in parentheses
        by_class = collections.defaultdict(list)
        for method in sorted(sql_server):
            cls, name = method.split(".", 1)
            by_class[cls].append("%s (%s)" % (name, ", ".join(sorted(sql_server[method]))))
        for cls in sorted(by_class):
            print(textwrap.fill("`%s`: %s" % (cls, "; ".join(by_class[cls])), 100, initial_indent="  - ",
                                subsequent_indent="    ", break_on_hyphens=False))
        return
    show_all = "--all" in sys.argv
    missing = 0
    for table in sorted(tables):
        cols = sorted(c for c in columns[table] if show_all or c not in schema.get(table, ()) and table + "." + c not in NOT_COLUMNS)
        if table in schema and not cols:
            continue
        missing += table not in schema or not show_all
        print(("" if table in schema else "missing table ") + table + " (" + ", ".join(sorted(tables[table])) + ")")
        for c in cols:
            print("    " + c + " (" + ", ".join(sorted(columns[table][c])) + ")")
    missing_procedures = 0
    for procedure in sorted(called, key=procedure_key):
        absent = procedure_key(procedure) not in defined
        if NOT_PROCEDURES.match(procedure) or not (absent or show_all):
            continue
        missing_procedures += absent
        print(("missing procedure " if absent else "procedure ") + procedure + " (" + ", ".join(sorted(called[procedure])) + ")")
    if not show_all:
        lacks = (["%d tables lack in the schema or lack columns" % missing] if missing else []) + \
            (["%d procedures lack in the schema" % missing_procedures] if missing_procedures else [])
        print("schema-tables: %s" % ("; ".join(lacks) or "ok"))


if __name__ == "__main__":
    main()
