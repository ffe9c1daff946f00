/*
 * Sets up the Velocity engine and a shared context, then renders templates into a caller's writer.
 * configureContext loads the properties resource through ConfigTest, initialises the static
 * Velocity engine with it and puts a DateFormatter into the context. It has to run before
 * configureTemplate, because Velocity.getTemplate depends on that initialisation.
 */
package norvora.util.reporting.testcases.buildenvironment;

import norvora.util.reporting.internal.config.ConfigTest;
import norvora.util.reporting.internal.config.DateFormatter;
import norvora.util.reporting.internal.tasks.BILogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.Properties;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;

public class VelocityConfiguration implements VelocityConfigurationProperties {

  public VelocityContext getContext() throws Exception {
    return this.context;
  }

  public void configureContext() throws Exception {

    try {
      ConfigTest resource = new ConfigTest();
      Properties velocityProps = new Properties();
      try (InputStream resourceStream = resource.findResourceAsStream(velocityPropertiesFileName,true)) {
        velocityProps.load(resourceStream);
      }
      Velocity.init(velocityProps);
      BILogger.info(velocityProps.toString());

      // Templates reach the formatter under the key held in dateFormatTool.
      context.put(dateFormatTool, new DateFormatter());

    } catch (Exception e) {
      // Only the message is logged, and the caller still receives the original exception.
      BILogger.info("VelocityConfiguration:" + e.getMessage());
      throw e;
    }
  }

  /**
   * A missing or unparsable template is reported and nothing is merged. The writer is still
   * flushed and closed afterwards, so the caller gives up the writer on every call.
   */
  public void configureTemplate(
    final String inTemplateFileName,
    final VelocityContext inContext,
    Writer inWriter) {

    Template template = null;

    try {
      template =  Velocity.getTemplate(inTemplateFileName);
    }
    catch( ResourceNotFoundException rnfe ) {
      System.out.println("VelocityConfiguration : error : cannot find template " + inTemplateFileName );
    }
    catch( ParseErrorException pee ) {
      BILogger.info("VelocityConfiguration : Syntax error in template " + 
                                          inTemplateFileName + ":" + pee );
    }
    // template stays null when either lookup error was caught, so the merge is skipped.
    if (template != null)
      template.merge(inContext, inWriter);

    //   flush and cleanup  
    try{ inWriter.flush(); }
    catch( IOException ioe)
    {
      BILogger.info("VelocityConfiguration : flush failed... " +
                                          inTemplateFileName+ ":" + ioe );
    }

    try{ inWriter.close(); }
    catch( IOException ioe)
    {
      BILogger.info("VelocityConfiguration :close failed... " + 
                                          inTemplateFileName+ ":" + ioe );
    }
  }

  private final VelocityContext context = new VelocityContext();
}
