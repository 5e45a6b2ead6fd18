#!/usr/bin/env bash
# Builds src/main/cpp (SimpleLame's JNI library "native-lib") against libmp3lame for this machine:
# target/native/libnative-lib.so, on the tests' java.library.path.
set -euo pipefail
cd "$(dirname "$0")/.."
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p target/native
out=target/native/libnative-lib.so
if [ ! -f "$out" ] || [ -n "$(find src/main/cpp -newer "$out")" ]; then
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out" src/main/cpp/*.c -lmp3lame
fi
