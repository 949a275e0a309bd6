#!/usr/bin/env bash
# 在宿主替身上执行一个操作：./run.sh ENTITY OPERATION DATA_JSON [OPTION_JSON]
set -e
cd "$(dirname "$0")"
build_log=$(mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt 2>&1) || { echo "$build_log" >&2; exit 1; }
exec java -cp "target/classes:$(cat target/classpath.txt)" kd.bos.servicehelper.operation.OperationServiceHelper "$@"
