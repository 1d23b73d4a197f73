#!/usr/bin/env python3
"""Writes the Kotlin compiler's argument file of source files (run by pom.xml at generate-sources).

usage: sources.py OUT_FILE SOURCE_ROOT PATH... [--exclude PATH...]

Every .kt and .java file under each PATH (a folder or a file, relative to SOURCE_ROOT, the project folder) goes in,
except those under an excluded PATH: a class kept out of the build stays in the tree.
"""
import os
import sys


def main():
    out, root, rest = sys.argv[1], sys.argv[2], sys.argv[3:]
    split = rest.index("--exclude") if "--exclude" in rest else len(rest)
    included, excluded = rest[:split], rest[split + 1:]
    excluded = [os.path.join(root, p) for p in excluded]
    files = []
    for path in included:
        path = os.path.join(root, path)
        walk = [(os.path.dirname(path), [], [os.path.basename(path)])] if os.path.isfile(path) else os.walk(path)
        for folder, _, names in walk:
            for name in sorted(names):
                f = os.path.join(folder, name)
                if f.endswith((".kt", ".java")) and not any(f == e or f.startswith(e + os.sep) for e in excluded):
                    files.append(f)
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, "w") as argfile:
        argfile.write("\n".join(sorted(set(files))) + "\n")


if __name__ == "__main__":
    main()
