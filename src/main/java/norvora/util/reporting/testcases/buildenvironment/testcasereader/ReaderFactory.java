/*
 * Builds TestCaseReader instances aimed at a tests.xml file, either in a component's directory
 * under REPORTING_DIR or on the classpath. Neither method parses the file; that happens when the
 * reader's read is called.
 */
package norvora.util.reporting.testcases.buildenvironment.testcasereader;

import norvora.util.reporting.internal.config.ComponentName;
import norvora.util.reporting.internal.config.EnvironmentVariable;
import norvora.util.reporting.internal.config.PropertiesCache;
import norvora.util.reporting.internal.config.PropertyReaderFactory;
import norvora.util.reporting.internal.tasks.BILogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Factory Methods to facilitate in Getting a test case reader
 */
public class ReaderFactory {
  public static TestCaseReader getDefaultTestCaseReader( ComponentName inComponentName ) throws FileNotFoundException 
  {
    PropertiesCache propertyReader = PropertyReaderFactory.getConnectionPropertyReader();
    EnvironmentVariable reportingDir = propertyReader.getEnv( "REPORTING_DIR" );
    // Example: with REPORTING_DIR set to /opt/rep and a component whose toString is sales, on Unix
    // this gives /opt/rep/components/sales/tests/.
    String testsDir =  reportingDir.getValue() + File.separator + "components" + File.separator + inComponentName + File.separator + "tests" + File.separator;
    final String testsFileName = "tests.xml";
    File testsFile = new File( testsDir , testsFileName );

    BILogger.info( "    generating, using file  " + testsFile.getAbsolutePath() );
    // A missing file is only logged, and the reader is still built on that path.
    if ( testsFile.exists() == false ) 
    {
      BILogger.error("    file does not exist " + testsFile.getAbsolutePath());
    }
    
    TestCaseReader reader = new TestCaseReader( testsFile );

    return reader;
  }
  
  public static TestCaseReader getDefaultTestCaseReader( ) throws Exception
  {
    final String testsFileName = "tests.xml";
    TestCaseReader reader = new TestCaseReader();
    try {
      // The system class loader is tried first, then the loader of TestCaseReader. If neither
      // finds tests.xml, or an exception is thrown, the reader built above with no file or stream
      // is returned.
      InputStream fis = ClassLoader.getSystemResourceAsStream(testsFileName);
      if ( fis  == null)
        fis = reader.getClass().getClassLoader().getResourceAsStream(testsFileName);
      if ( fis  != null)
        reader = new TestCaseReader(fis);
    }
    catch( Exception e) {}
    
    return reader;
  }
  
}
