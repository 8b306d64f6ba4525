#!/usr/bin/env bash
# Starts Robocode 1.9.4.7 with Phoenix among its robots, in a Robocode home under target/.
# Without arguments it opens Robocode's window; arguments go on to Robocode's own main, with the
# paths after -battle and -results made absolute.
set -e
args=()
while [ $# -gt 0 ]; do
    args+=("$1")
    case "$1" in
        -battle|-results) shift; args+=("$(realpath -m "$1")") ;;
    esac
    shift
done

top=$(cd "$(dirname "$0")" && pwd)
home="$top/target/robocode"
cd "$top"

if [ ! -f target/classes/mivoza/Phoenix.class ] || [ ! -d "$home/libs" ] ||
        [ -n "$(find src/main pom.xml -newer target/classes/mivoza/Phoenix.class)" ]; then
    mvn -B -q compile dependency:copy-dependencies -DoutputDirectory="$home/libs"
fi

rm -rf "$home/robots"
mkdir -p "$home/robots"
cp -r target/classes/. "$home/robots/"
(cd "$home/robots" && jar xf "$home"/libs/robocode.samples-*.jar sample)

cd "$home"
exec java --add-opens=java.base/sun.net.www.protocol.jar=ALL-UNNAMED \
    --add-opens=java.base/java.lang.reflect=ALL-UNNAMED \
    --add-opens=java.desktop/sun.awt=ALL-UNNAMED \
    --add-opens=java.desktop/javax.swing.text=ALL-UNNAMED \
    -cp "$home/libs/*" robocode.Robocode -cwd "$home" "${args[@]}"
