package com.sun.srs.im;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the records that the cctagent stand-in writes to its out file: the kind under "kind",
 * then each name=value field.
 */
public class Records {

  public static List<Map<String, String>> read(File out) throws IOException {
    List<Map<String, String>> records = new ArrayList<>();
    for (String line : Files.readAllLines(out.toPath())) {
      String[] fields = line.split("\t");
      Map<String, String> record = new HashMap<>();
      record.put("kind", fields[0]);
      for (int i = 1; i < fields.length; i++) {
        int eq = fields[i].indexOf('=');
        record.put(fields[i].substring(0, eq), fields[i].substring(eq + 1));
      }
      records.add(record);
    }
    return records;
  }
}
