#!/usr/bin/env bash
# Stand-in for an Arduino board running StandardFirmata: socat makes a virtual serial port linked
# as /dev/ttyACM0, and stubs/FirmataBoard.java serves its other end in the foreground.
# Usage: stubs/board.sh [A<pin>=<value>|D<pin>=<level>]...
cd "$(dirname "$0")" || exit 1
end=$(mktemp -u /tmp/board.XXXXXX)
socat pty,link=/dev/ttyACM0,raw,echo=0 pty,link="$end",raw,echo=0 &
socat=$!
trap 'kill $board 2>/dev/null; wait $board; kill $socat 2>/dev/null; wait' EXIT INT TERM
until [ -e "$end" ]; do sleep 0.1; done
java FirmataBoard.java "$end" "$@" &
board=$!
wait $board
