checksum.jar: $(shell find src/main/java stubs -name '*.java')
	javac -d build $^
	jar --create --file $@ --main-class checksum.Main -C build .

test: checksum.jar
	sh src/test/run.sh

.PHONY: test
