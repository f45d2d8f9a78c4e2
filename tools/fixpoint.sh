#!/usr/bin/env bash
# Helper for developers: finds the set of first-commit files that compile together (iterates javac,
# dropping files with errors). Prints the files that do not compile to stdout.
set -uo pipefail
cd "$(dirname "$0")/.."
cp=${CP:-$(cat /tmp/cp.txt)}
find src/main/java -name '*.java' ! -name '*.[0-9].java' | sort > /tmp/fp_in.txt
find stubs -name '*.java' 2>/dev/null > /tmp/fp_stubs.txt
find target/generated-sources/r -name R.java > /tmp/fp_r.txt
: > /tmp/fp_out.txt
while true; do
  comm -23 /tmp/fp_in.txt <(sort /tmp/fp_out.txt) > /tmp/fp_cur.txt
  rm -rf /tmp/fp_classes; mkdir -p /tmp/fp_classes
  javac -proc:none -nowarn -Xmaxerrs 1000000 -encoding UTF-8 -d /tmp/fp_classes -cp "$cp" -sourcepath '' @/tmp/fp_cur.txt @/tmp/fp_stubs.txt @/tmp/fp_r.txt > /tmp/fp_log.txt 2>&1
  bad=$(grep -oP '^src/main/java/[^:]+\.java(?=:[0-9]+: error)' /tmp/fp_log.txt | sort -u)
  [ -z "$bad" ] && break
  echo "$bad" >> /tmp/fp_out.txt
  sort -u /tmp/fp_out.txt -o /tmp/fp_out.txt
  echo "excluded $(wc -l < /tmp/fp_out.txt)" >&2
done
find src/main/java -name '*.[0-9].java' | sort >> /tmp/fp_out.txt
sort -u /tmp/fp_out.txt
