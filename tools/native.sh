#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): compiles stubs/native/meetingcore.c, the stand-in
# for the meeting engine's native libraries, once with gcc against the JDK's jni.h, and gives it
# every library name MeetingCore.init loads, as target/native/lib<NAME>.so. Tests and the start
# command find them through -Djava.library.path=target/native.
set -euo pipefail
cd "$(dirname "$0")/.."
OUT=target/native
SRC=stubs/native/meetingcore.c
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
# the names MeetingCore.init loads (App and A2 platforms)
NAMES="avdevice avnet filemanager filemp fmclientcommon framecore32 gnustl_shared RealAudio
 vcodecwrapper vncmp wmultiwhiteboard audio_processing net32 h264enc ffdec vp8codecplus"
mkdir -p "$OUT"
if [ ! -f "$OUT/libmeetingcore.so" ] || [ "$SRC" -nt "$OUT/libmeetingcore.so" ]; then
  gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
      -o "$OUT/libmeetingcore.so" "$SRC"
fi
for name in $NAMES; do
  ln -sf libmeetingcore.so "$OUT/lib$name.so"
done
