package norvora.util.reporting.internal.tasks.model;

import norvora.util.reporting.internal.config.ComponentName;

import java.io.File;

/**
 * An InfoSphere export; a process X_SP has its data flow X_DF beside it.
 */
public class ReportingInfoSphereFile extends ReportingFile {

  public ReportingInfoSphereFile(final File inFile, final ComponentName inComponentName) {
    super(inFile, inComponentName);
  }

  /**
   * @return the file beside this one named as this one with the _SP ending as _DF
   */
  public File getDataFlow() {
    String name = getFileNameWithoutEntension();
    String extension = getFileName().substring(name.length());
    if (name.toUpperCase().endsWith("_SP")) {
      name = name.substring(0, name.length() - 3) + "_DF";
    }
    return new File(getFile().getParentFile(), name + extension);
  }

  /**
   * @return true when a file of the data flow's name, in any case, is there
   */
  public boolean doesDataFlowExist() {
    File dataFlow = getDataFlow();
    String[] names = dataFlow.getParentFile().list();
    for (int i = 0; names != null && i < names.length; i++) {
      if (names[i].equalsIgnoreCase(dataFlow.getName())) {
        return true;
      }
    }
    return false;
  }
}
