package norvora.util.reporting.testcases.buildenvironment.testcasereader;

import norvora.util.reporting.internal.tasks.BILogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.digester.Digester;
import org.xml.sax.SAXException;

/**
 * Represents the complete set of TestCases
 * An example test case file
 *
&lt;buildtests&gt;
  &lt;test targetschema="ETL" targettable="ETLJOURNAL" doc="Test"/&gt;
  &lt;test targetschema="ETL" targettable="ETLTARGETS" doc="Test" /&gt;
&lt;/buildtests&gt;
 *
 */
@SuppressWarnings("unchecked")
public class TestCaseReader {
  /**
   * reuses instance of TestScenarios
   */
  private final TestScenarios testScenarios = new TestScenarios();
  
  /**
   * fully qualified path
   */
  private File defaultPath = null;
  
  /**
   * allows reader to read from InputStream
   */
  private InputStream inputStream = null;

  /**
   * default constructor
   */
  public TestCaseReader() {
  }

  /**
   * gives the reader an InputStream to read from
   * 
   * @param inDefaultPath
   */
  public TestCaseReader(final InputStream inDefaultPath) {
    this.inputStream = inDefaultPath;
  }

  /**
   * gives the reader a file to read from
   *
   * @param inDefaultPath
   */
  public TestCaseReader(final File inDefaultPath) {
    this.defaultPath = inDefaultPath;
  }

  /**
   * test.
   * 
   * @param args
   * @throws IOException
   * @throws SAXException 
   */
  public static void main(final String[] args) throws IOException, SAXException {
    // args[0] is the directory that holds tests.xml. A missing file is only logged before the read
    // is tried.
    TestCaseReader testResultReader = new TestCaseReader();
    String dirName = args[0];
    File file = new File(dirName + File.separator + "tests.xml");
    if (!file.exists()) {
      BILogger.info(file.getAbsolutePath() + "does not exist, verify TEST_DIR is set");
    }
    TestScenarios tests = testResultReader.read(file.getAbsolutePath());
    BILogger.info(tests.toString());
  }

  /**
   * used by the digester, is called for each test element
   * 
   * @param inTestCase
   */
  public void addTestCase( final TestCase inTestCase ) {
    testScenarios.addTarget( inTestCase );
  }

  /**
   * returns a complete object model representing the test case file
   * @return
   * @throws IOException
   * @throws SAXException 
   */
  private TestScenarios readData() throws IOException, SAXException {

    final Digester digester = new Digester();
    digester.setValidating(false);
    try {
      // External entities are switched off so the test file cannot pull in content from outside
      // itself.
      digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
      digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch (ParserConfigurationException e) {
      throw new SAXException(e);
    }
    // The root element creates a new TestCaseReader rather than using this one. Parsed cases
    // collect in that new object, and its testScenarios is what gets returned.
    digester.addObjectCreate("buildtests", TestCaseReader.class);
    digester.addObjectCreate("buildtests/test", TestCase.class);
    digester.addSetProperties("buildtests/test", "excluded", "exclude");
    digester.addSetProperties("buildtests/test", "targetschema", "targetSchema");
    digester.addSetProperties("buildtests/test", "targettable", "targetTable");
    // The property name intialData must match the spelling of TestCase.setIntialData.
    digester.addSetProperties("buildtests/test", "initialdata", "intialData");
    // TestCase has no doc property; the attribute is handed to appendDoc.
    digester.addCallMethod("buildtests/test", "appendDoc", 1);
    digester.addCallParam("buildtests/test", 0, "doc");
    digester.addSetNext("buildtests/test", "addTestCase");
    TestCaseReader testCaseReader = null;
    // A file takes precedence over a stream when both are set.
    if (defaultPath != null) 
    {
      testCaseReader = (TestCaseReader) digester.parse(defaultPath);
    } 
    else if (inputStream != null) 
    {
      testCaseReader = (TestCaseReader) digester.parse(inputStream);
    }
    return testCaseReader.testScenarios;

  }

  /**
   * returns an object model representing the test case file
   * @throws SAXException 
   * @throws IOException 
   */
  public TestScenarios read(final String inTestCaseDefinitionsFullPath) throws IOException, SAXException {
    // Replaces any file given at construction; from now on this file is read instead of any
    // stream.
    defaultPath = new File(inTestCaseDefinitionsFullPath);
    return this.read();
  }

  public TestScenarios read() throws IOException, SAXException  {
    return readData();
  }
}
