/*
 * Reads REPORTING_DIR and an optional component name from the command line, then writes JUnit
 * sources under that component's tests/build/gen/source tree. generateAll selects the staging,
 * central and datamart schemas and, for each one, calls generateControlTableTests with a
 * TestGenerator. It passes GenerateETLControlTestMethods only when ControlTableReader finds a
 * control file, and GenerateOperationalTableTestMethods every time. generateControlTableTests
 * copies a template source line by line, rewriting the package, the class name and two marker
 * comments. It asks the generator for the method text that replaces the insert marker, and both
 * generators fill one #MARKER# stub per name.
 */
package norvora.util.reporting.testcases.buildenvironment;

import norvora.util.reporting.internal.config.ComponentName;
import norvora.util.reporting.internal.config.DataWarehouseConstants;
import norvora.util.reporting.internal.config.EnvironmentVariable;
import norvora.util.reporting.internal.config.PropertiesCache;
import norvora.util.reporting.internal.config.PropertyReaderFactory;
import norvora.util.reporting.internal.config.ReportingDBType;
import norvora.util.reporting.internal.config.SystemProperty;
import norvora.util.reporting.internal.policing.ControlTableReader;
import norvora.util.reporting.internal.tasks.BILogger;
import norvora.util.reporting.internal.tasks.model.SchemaGroup;
import norvora.util.reporting.testcases.buildenvironment.testcasereader.ReaderFactory;
import norvora.util.reporting.testcases.buildenvironment.testcasereader.TestCase;
import norvora.util.reporting.testcases.buildenvironment.testcasereader.TestCaseReader;
import norvora.util.reporting.testcases.buildenvironment.testcasereader.TestScenarios;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Command-line generator that copies JUnit template classes once per schema, renaming the class
 * and splicing in the test methods: the control table template for each schema that has a control
 * file, one method per ETL name, and the operational table template for every schema, one method
 * per tests.xml case of that schema.
 */
public class ControlTableTestGenerator {

    /**
     * With no argument the component name is empty, so its path segment and the generated package
     * segment are empty too. The generator is built with the same ComponentName that generateAll
     * then receives.
     */
    public static void main(String[] args) throws Exception {
        ComponentName componentName = new ComponentName("");
        if (args.length > 0) {
            componentName = new ComponentName(args[0]);
        }


        // REPORTING_DIR comes from the environment through the property cache; TEST_COMPONENT_NAME
        // is only printed and does not choose the component.
        PropertiesCache propertyReader = PropertyReaderFactory
                .getConnectionPropertyReader();
        EnvironmentVariable reportingDir = propertyReader
                .getEnv("REPORTING_DIR");

        SystemProperty property = propertyReader
                .getProperty("TEST_COMPONENT_NAME");

        System.out
                .println("checking system property variable value (TEST_COMPONENT_NAME):"
                        + property);

        System.out
                .println("checking environment variable variable value (REPORTING_DIR):"
                        + reportingDir);

        // Paths use the platform separator. For example, REPORTING_DIR /rep and component Core give
        // /rep/components/Core/tests/build/gen/source.
        File generateDirectory = new File(reportingDir.getValue()
                + File.separator + "components" + File.separator
                + componentName.getComponentName() + File.separator + "tests" + File.separator
                + "build" + File.separator + "gen" + File.separator + "source");

        BILogger.info("Generating to " + generateDirectory);

        ControlTableTestGenerator generator = new ControlTableTestGenerator(
                generateDirectory, componentName);

        generator.generateAll(componentName);

    }

    /**
     * Root of the generated source tree; generateControlTableTests appends the package directories
     * below it.
     */
    private final File generateDirectory;

    /**
     * Used for the generated package name, while generateAll uses its own argument for the control
     * file lookup.
     */
    private final ComponentName componentName;

    /**
     * Stub for one control table test. Every #MARKER# becomes the ETL name, which is used both as
     * the method name and as the lookup key, so the name must be a valid Java identifier. Each "\n
     * " piece starts the following line with a space.
     */
    private final String controlTableTestCase = "@Test public void #MARKER#() { \n "
            + "//// check this ETL to see if it ever executed \n "
            + "String tableName = \"#MARKER#\";\n "
            + "ProcessControlState etlName= controlTableEntries.get(tableName);\n "
            + "checkControlTableEntry(etlName);\n" + "}\n";

    /**
     * Stub for one operational table test; #MARKER# becomes the target table name, used both as
     * the method name and as the argument to checkControlTableEntry.
     */
    private final String operationalTableTestCase = "@Test public void #MARKER#() { \n "
            + "//// check how many rows are in this table \n "
            + "String testTable = \"#MARKER#\";\n "
            + "//String tableName = allReportingTables.get(testTable);\n "
            + "checkControlTableEntry(testTable);\n" + "}\n";

    public ControlTableTestGenerator(File inGenerateDirectory,
            ComponentName inComponentName) {
        generateDirectory = inGenerateDirectory;
        componentName = inComponentName;
    }

    /**
     * Generates the ETL control table tests for the staging, central and
     * datamart schemas that have a control file, and the operational table
     * tests for all three.
     */
    public void generateAll(ComponentName inComponentName) throws Exception {

        // The simple names of these classes are both the template file names and the text that is
        // replaced by the new class name in each copied line.
        String templateControlClassName = ControlTableTest.class
                .getSimpleName();

        // Templates are read from the tool's own source tree under kBaseDirectory, not from the
        // component being generated.
        File sourceCodeTemplateForControlTables = new File(
                DataWarehouseConstants.kBaseDirectory
                        + File.separator + "components" + File.separator + "BIBuildTools"
                        + File.separator + "NorvoraBITestTools" + File.separator + "source"
                        + File.separator + "norvora" + File.separator + "util" + File.separator
                        + "reporting" + File.separator + "testcases" + File.separator
                        + "buildenvironment" + File.separator
                        + templateControlClassName + ".java");

        String templateOperationalClassName = OperationalTableTest.class
                .getSimpleName();

        File sourceCodeTemplateForOperationalTables = new File(
                DataWarehouseConstants.kBaseDirectory
                        + File.separator + "components" + File.separator + "BIBuildTools"
                        + File.separator + "NorvoraBITestTools" + File.separator + "source"
                        + File.separator + "norvora" + File.separator + "util" + File.separator
                        + "reporting" + File.separator + "testcases" + File.separator
                        + "buildenvironment" + File.separator
                        + templateOperationalClassName + ".java");
        // Selecting all three schemas makes getDataSourcesSelected return them for the loop, and
        // each schema gets up to two generated classes.
        SchemaGroup schemaGroup = new SchemaGroup();
        schemaGroup.setStaging();
        schemaGroup.setCentral();
        schemaGroup.setDatamart();
        List<ReportingDBType> schemas = schemaGroup.getDataSourcesSelected();

        BILogger.info("Generating ETL control tables tests");
        for (ReportingDBType schema : schemas) {
            // The control file is looked up with the component passed to generateAll; a null
            // result skips only the control table class for this schema.
            File controlFile = ControlTableReader
                    .controlFilePresent(schema, inComponentName);

            if (controlFile != null) {

                // A new generator is built for each schema, so it reads that schema's control file
                // when generateControlTableTests reaches the insert marker.
                generateControlTableTests(
                        schema,
                        sourceCodeTemplateForControlTables,
                        templateControlClassName,
                        new GenerateETLControlTestMethods(controlTableTestCase,
                                inComponentName));

            } else {
                System.out
                        .println("\t Not generating ETL control tables tests, "
                                + "control file missing");
            }

            // The operational table tests take their cases from tests.xml, so every schema gets one.
            generateControlTableTests(schema, sourceCodeTemplateForOperationalTables,
                    templateOperationalClassName,
                    new GenerateOperationalTableTestMethods(operationalTableTestCase));
        }
    }

    /**
     * Make your new schema class name out of the template name from the component
     * and the name of the schema group you are wanting to test
     *
     * @param inSchemaName
     * @param sourceCodeTemplateForControlTables
     * @param templateClassName
     * @param generator
     */
    public void generateControlTableTests(
            ReportingDBType inSchemaName,
            File sourceCodeTemplateForControlTables,
            String templateClassName, TestGenerator generator) throws Exception {

        // For example, component Core gives package norvora.test.core.etl.
        String packageName = "norvora.test."
                + componentName.getComponentName().toLowerCase()
                + ".etl";

        // Capitalises the first letter of the logical name and appends it to the template name; a
        // logical name central with template OperationalTableTest gives
        // OperationalTableTestCentral. An empty logical name makes substring(0, 1) throw.
        String schemaName = inSchemaName.getSchemaLogicalName();
        String newClassName = templateClassName
                + schemaName.substring(0, 1).toUpperCase()
                + schemaName.substring(1, schemaName.length());

        // The package becomes a directory path under generateDirectory. For example,
        // .../source/norvora/test/core/etl/ControlTableTestStaging.java.
        File generatedFile = new File(generateDirectory + File.separator
                + packageName.replace('.', File.separatorChar) + File.separator + newClassName
                + ".java");
        // Declared outside the try so the finally block can close whichever stream was opened.
        BufferedReader in = null;
        BufferedWriter out = null;
        try {

            File dir = generatedFile.getParentFile();

            // A failure here is only logged. The createNewFile below then throws, and that
            // exception is caught, logged and rethrown at the end of the method.
            if (!dir.exists() && !dir.mkdirs()) {
                BILogger.info("could not create directories:"
                        + dir.getAbsolutePath());
            }

            // An earlier generated copy is deleted first, so each run rewrites the file from the
            // template.
            generatedFile.delete();
            generatedFile.createNewFile();

            in = new BufferedReader(new FileReader(
                    sourceCodeTemplateForControlTables));
            out = new BufferedWriter(new FileWriter(
                    generatedFile));
            String line;

            // Each line is tested against four patterns in turn and written once, followed by a
            // line break, after all rewrites have been applied.
            while ((line = in.readLine()) != null) {

                // Every line containing the word package anywhere is replaced whole by the new
                // declaration; its extra \n plus newLine leaves a blank line after it.
                if (line.contains("package")) {
                    line = "package " + packageName + ";\n";
                }

                // make a new class name out of the schema name.
                if (line.contains(templateClassName)) {
                    // replace swaps every occurrence, so the class declaration, constructor calls
                    // and local variable types all get the new name.
                    line = line.replace(templateClassName, newClassName);
                }

                // set up the schema of the tests
                if (line.contains("// #schemaGroup.setStaging()")) {
                    // The marker comment line becomes the call that selects this schema; if none
                    // of the three checks matches, the marker comment is kept as written.
                    if (inSchemaName.isStagingArea()) {
                        line = "schemaGroup.setStaging();";
                    } else if (inSchemaName.isCentralDB()) {
                        line = "schemaGroup.setCentral();";
                    } else if (inSchemaName.isDataMart()) {
                        line = "schemaGroup.setDatamart();";
                    }
                }

                // generate the individual tests
                if (line.contains("// #INSERT_MARKER#")) {
                    // If generate throws, copying stops at this line and the catch below logs and
                    // rethrows it.
                    line = generator.generate(inSchemaName).toString();
                }

                out.write(line);
                out.newLine();
            }

            out.write("/* end of generated file*/");
            out.write("\n\n");

            // These closes run before the finally block closes the streams again, and a second
            // close on these streams has no effect.
            out.flush();
            out.close();
            in.close();

        } catch (Exception e) {
            // Failures are logged and rethrown, so main fails when a file was not fully written.
            BILogger.info(e.getMessage());
            throw e;
        } finally {
            // Both files are closed whether or not the copy succeeded.
            try {
                // The nested finally closes the reader even if closing the writer throws.
                if (out != null) {
                    out.close();
                }
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
    }

    /**
     * Basic interface used to generate a set of test methods from a source file
     */
    interface TestGenerator {
        /**
         * @param inSchemaName
         * @return the generated test methods
         * @throws Exception
         */
        StringBuffer generate(ReportingDBType inSchemaName)
                throws Exception;
    }

    /**
     * Operational table test cases
     */
    class GenerateOperationalTableTestMethods implements TestGenerator {
        /**
         * The stub text handed in by generateAll, copied once for each matching test case.
         */
        private final String stub;

        /**
         * Used by replaceAll as a regular expression; # has no special meaning there, so it
         * matches the text literally.
         */
        private final String testMarker = "#MARKER#";

        public GenerateOperationalTableTestMethods(String inTestStub) {
            stub = inTestStub;
        }

        @Override
        public StringBuffer generate(ReportingDBType inSchemaName)
                throws Exception {
            // tests.xml is read again on every call, once per schema, and only cases whose target
            // table maps to the given schema are kept.
            TestCaseReader reader = ReaderFactory
                    .getDefaultTestCaseReader();
            TestScenarios testCases = reader.read();

            BILogger.info("\t" + testCases.getNumberOfTestCases()
                    + " test cases found ");
            BILogger.info(", only processing tests for schema "
                    + inSchemaName);
            Iterator<TestCase> tests = testCases.getTestCases()
                    .iterator();

            StringBuffer newTestCases = new StringBuffer();
            String newTestMethod = "";

            boolean validationError = false;
            StringBuffer errors = new StringBuffer();
            while (tests.hasNext()) {
                TestCase testCase = tests.next();

                try {
                    // The schema type is derived from the target table name, and equals below
                    // compares it with the schema being generated.
                    ReportingDBType schemaType = new ReportingDBType(
                            testCase.getTargettable());
                    ReportingDBType schemaError = schemaType
                            .validateSchemaName(testCase
                                    .getTargetSchema());
                    // validateSchemaName is checked against the declared target schema; a null
                    // result only adds a line to the error log, and the case is still considered
                    // below.
                    if (schemaError == null) {
                        errors.append(testCase.getTargetSchema()
                                + "targetschema is invalid, this test case"
                                + "  " + testCase.getDoc() + "\n");
                    }

                    // for generating test cases from the input file, only do the ones related to the input
                    // schema, ie staging db test only need to test all the staging areas.
                    if (schemaType.equals(inSchemaName)) {
                        // replaceAll reads the table name as a replacement string, so a $ or
                        // backslash in it is interpreted instead of copied.
                        newTestMethod = stub.replaceAll(testMarker,
                                testCase.getTargettable());
                        newTestCases.append("\n");
                        newTestCases.append(newTestMethod);
                    }

                } catch (Exception e) {
                    // A failing case is logged and skipped, so one bad entry does not stop the
                    // remaining cases.
                    errors.append(testCase.getTargettable()
                            + " targettable is invalid, this test case"
                            + "  " + testCase.getDoc()
                            + ", exception is " + e.getMessage()
                            + "\n");
                    e.printStackTrace();
                }

            }
            // Errors are printed together after the loop, and only when at least one was recorded.
            if (errors.length() > 0) {
                BILogger.info("*****Errors found*****");
                BILogger.info(errors.toString());
                BILogger.info("**********************");
            }

            // May be empty when no case matches, in which case the insert marker line is replaced
            // by a blank line.
            return newTestCases;
        }

    }

    /**
     * ETL control tests
     */
    class GenerateETLControlTestMethods implements TestGenerator {
        private final String stub;

        private final String testMarker = "#MARKER#";

        /**
         * Stays null when the constructor gets null; generate then uses it both in the path and in
         * the readETLControl call.
         */
        private ComponentName componentName;

        public GenerateETLControlTestMethods(String inTestStub,
                ComponentName inComponentName) {
            stub = inTestStub;

            if (inComponentName != null) {
                componentName = inComponentName;
            }
        }

        @Override
        public StringBuffer generate(ReportingDBType inSchemaName)
                throws Exception {

            PropertiesCache propertyReader = PropertyReaderFactory
                    .getConnectionPropertyReader();
            EnvironmentVariable reportingDir = propertyReader
                    .getEnv("REPORTING_DIR");

            // The ComponentName object is concatenated through its toString, while the directory
            // built in main uses getComponentName.
            String dataManagerDir = reportingDir.getValue()
                    + File.separator + "components" + File.separator + componentName
                    + File.separator + "data_manager";

            // The control file name is the schema's table prefix followed by ETLCONTROL.csv; for
            // example, a prefix S_ gives S_ETLCONTROL.csv.
            String stagingControlFile = inSchemaName.getTablePrefix()
                    + "ETLCONTROL.csv";

            File testsFile = new File(dataManagerDir, stagingControlFile);

            BILogger.info("\tgenerating, using file  "
                    + testsFile.getAbsolutePath());

            // A missing file is only logged; readETLControl still receives the same path and
            // decides what happens.
            if (!testsFile.exists()) {
                BILogger.info("\tfile does not exist "
                        + testsFile.getAbsolutePath());
            }

            StringBuffer newTestCases = new StringBuffer();
            String newTestMethod = "";

            ControlTableReader controlTableReader = new ControlTableReader();
            ArrayList<String> tables = controlTableReader
                    .readETLControl(inSchemaName, componentName,
                            dataManagerDir + File.separator + stagingControlFile);

            BILogger.info("\ttest cases found " + tables.size());

            Iterator<String> tests = tables.iterator();

            while (tests.hasNext()) {
                String etlName = tests.next();

                // One method is written for each name returned, in the reader's order, so a
                // duplicate name would give two methods with the same signature and the generated
                // class would not compile.
                newTestMethod = stub.replaceAll(testMarker, etlName);
                newTestCases.append("\n");
                newTestCases.append(newTestMethod);

            }
            return newTestCases;
        }
    }

}
