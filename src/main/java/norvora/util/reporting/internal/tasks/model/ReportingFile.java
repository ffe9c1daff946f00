package norvora.util.reporting.internal.tasks.model;

import norvora.util.reporting.internal.config.ComponentName;

import java.io.File;

/**
 * A file of a component of the reporting directory.
 */
public class ReportingFile {

  private final File file;

  private final ComponentName componentName;

  public ReportingFile(final File inFile, final ComponentName inComponentName) {
    file = inFile;
    componentName = inComponentName;
  }

  public File getFile() {
    return file;
  }

  public String getFileName() {
    return file.getName();
  }

  /**
   * @return the file name up to its last dot
   */
  public String getFileNameWithoutEntension() {
    String name = file.getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }

  public ComponentName getComponentName() {
    return componentName;
  }
}
