#!/bin/sh
# Runs checksum.jar as a user does, on a hex file made here.
f=$(mktemp); trap 'rm -f "$f"' EXIT
run="java -jar checksum.jar" passed=0 failed=0
check() { # expected text, expected exit code, command
    want=$1 code=$2; shift 2
    out=$("$@" 2>&1)
    if [ $? = "$code" ] && [ -z "${out##*"$want"*}" ]; then passed=$((passed + 1)); else failed=$((failed + 1)); echo "FAIL $*: $out"; fi
}
# Program bytes FF FF at 0x0 and 03 at 0x10 sum to 0x201; 55 at 0x200000 is user id, not summed.
printf ':02000000FFFF00\n:0100100003EC\n:020000040020DA\n:0100000055AA\n:00000001FF\n' > "$f"
check checksum=0x201 0 $run PIC18F452 "$f"
check checksum=0x201 0 $run -i PIC18F452 "$f"
check "$(printf ':0100000001FE\n:0100010002FC')" 0 cat "$f" # 01 at 0x200000, 02 at 0x200001
check checksum=0x201 0 $run PIC18F452 "$f"
check "Invalid number of parameters" 2 $run PIC18F452
check "First parameter must be -i" 3 $run -x PIC18F452 "$f"
check "Exception: " 4 $run PIC18F452 "$f.none"
check "Exception: " 4 $run PIC16F84 "$f"
echo "$passed passed, $failed failed"
[ "$failed" = 0 ]
