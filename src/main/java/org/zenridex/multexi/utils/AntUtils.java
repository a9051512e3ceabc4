package org.zenridex.multexi.utils;

import java.io.File;

import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.helper.ProjectHelperImpl;
import org.zenridex.multexi.backend.MultexiBackendException;

/**
 * Static helpers that load an Ant build file into a Project and run one of its targets.
 */
public class AntUtils {

        /**
         * Registers a new build-logger with this Ant Project.
         * 
         * @param ant
         *            an Ant Project to register the loggers to
         */
        protected static void registerBuildLogger(Project ant) {
                DefaultLogger logger = new DefaultLogger();
                logger.setErrorPrintStream(System.err);
                logger.setOutputPrintStream(System.out);
                // At MSG_INFO, verbose and debug messages are not printed.
                logger.setMessageOutputLevel(Project.MSG_INFO);
                ant.addBuildListener(logger);
        }

        /**
         * Sets up the Ant Project.
         * 
         * @param antBuildFile
         * @return The Ant Project
         */
        public static Project prepareAntProject(File antBuildFile) {
            Project ant = new Project();
            ProjectHelper projectHelper = new ProjectHelperImpl();
            // init() must run before parse() so that the default task and type definitions exist
            // when the build file's tasks are resolved.
            ant.init();
            // The logger is registered before parsing so that messages logged while parsing are
            // printed too.
            registerBuildLogger(ant);
            projectHelper.parse(ant, antBuildFile);
            return ant;
        }

        /**
         * Executes a specified target of the given Ant Project
         * @param project
         * @param target
         * @throws MultexiBackendException
         */
        public static void executeTarget(Project project, String target)
                        throws MultexiBackendException {
                try {
                        project.executeTarget(target);
                } catch (Exception e) {
                        throw new MultexiBackendException(e);
                }
        }



}
