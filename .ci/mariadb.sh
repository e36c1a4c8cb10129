#!/usr/bin/env bash
# Installs MariaDB from Debian's packages when missing, starts it on loopback and creates the database and user
# that application.properties names.
set -eu
if ! command -v mariadbd >/dev/null 2>&1; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mariadb-admin ping --silent >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  (mariadbd-safe --user=mysql --bind-address=127.0.0.1 >/dev/null 2>&1 &)
  for _ in $(seq 60); do mariadb-admin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -e "CREATE DATABASE IF NOT EXISTS fsps;
CREATE USER IF NOT EXISTS 'fsps'@'localhost' IDENTIFIED BY 'fsps';
CREATE USER IF NOT EXISTS 'fsps'@'127.0.0.1' IDENTIFIED BY 'fsps';
GRANT ALL ON fsps.* TO 'fsps'@'localhost';
GRANT ALL ON fsps.* TO 'fsps'@'127.0.0.1';"
