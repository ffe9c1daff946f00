package norvora.util.reporting.internal.tasks.model;

import norvora.util.reporting.internal.config.ComponentName;

import java.io.File;

/**
 * An OWB export: a mapping, or a schema file from owb/schema.
 */
public class ReportingOWBFile extends ReportingFile {

  private final boolean owbSchemaFile;

  public ReportingOWBFile(final File inFile, final ComponentName inComponentName,
      final boolean inOWBSchemaFile) {
    super(inFile, inComponentName);
    owbSchemaFile = inOWBSchemaFile;
  }

  public boolean isOWBSchemaFile() {
    return owbSchemaFile;
  }
}
