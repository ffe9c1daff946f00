package norvora.util.reporting.testcases.buildenvironment.testcasereader;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

/**
 * Represents a set of TestCases
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class TestScenarios {

  /**
   * contains the details of each build test case
   */
  private final Vector<TestCase> targetTables = new Vector<TestCase>();

  /** 
   * returns access to the list of tests
   * @return iterator
   */
  public Iterator<TestCase> iterator() {
    // Iterates the live list, in insertion order unless getTestCases has already sorted it.
    return targetTables.iterator();
  }
  
  /**
   * returns access to a list of TargetTables
   * @return
   */
  public Vector<TestCase> getTestCases() {
    // Sorts the shared list in place by table name, so later iteration follows the sorted order as
    // well.
    Collections.sort( targetTables , new Comparator<TestCase>() {
      @Override
      public int compare( final TestCase t1 , final TestCase t2 ) {
        return t1.getTargettable().compareTo( t2.getTargettable() );
      }
    });
    return targetTables;
  }
  
  /**
   * @return number of test cases
   */
  public int getNumberOfTestCases() {
    return targetTables.size();
  }

  /**
   * adds an entry for the specified test case
   */
  public void addTarget( final TestCase inTarget )
    {
      targetTables.add(inTarget);
    }

  /**
   * @return  the test case for the named target table
   */
  public TestCase getTestCaseTarget( final String inTargetTable ) {
    // The probe matches by table name only, and the first match is returned. If there is no match,
    // indexOf gives -1 and get throws ArrayIndexOutOfBoundsException.
    TestCase testCase = new TestCase();
    testCase.setTargettable(inTargetTable);
    int index = targetTables.indexOf(testCase);
    return targetTables.get(index);
  }

  /**
   * for debugging
   */
  @Override
  public String toString() {
    return targetTables.toString();
  }
}
