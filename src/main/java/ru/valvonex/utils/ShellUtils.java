/*
 * Runs external commands through Runtime.exec and either collects their standard output or reports
 * whether they exit with status 0. Both entry points end by handing the process to destroyProcess,
 * which kills it only if it is still running. Both turn any exception into an empty or false
 * result instead of throwing.
 */
package ru.valvonex.utils;

import android.support.annotation.NonNull;

import java.io.PrintWriter;
import java.util.Collection;

public final class ShellUtils {

    @NonNull
    public static String[] getShellExecOutput(@NonNull String ... shellExec) {
        String[] result;
        Process process = null;
        try {
            final Runtime runtime = Runtime.getRuntime();
            if (shellExec.length > 1) {
                process = runtime.exec(shellExec[0]);
                PrintWriter printWriter = null;
                try {
                    printWriter = new PrintWriter(process.getOutputStream());
                    for (int i = 1; i < shellExec.length; ++i) {
                        printWriter.println(shellExec[i]);
                    }
                    printWriter.flush();
                } catch (Exception e) {
                } finally {
                    if (printWriter != null) {
                        try {
                            printWriter.close();
                        } catch (Exception e) {
                        }
                    }
                }
            } else {
                process = runtime.exec(shellExec[0]);
            }
            final Collection<String> outputStrings = IoUtils.readStrings(process.getInputStream(), true);
            result = outputStrings.toArray(new String[outputStrings.size()]);
        } catch (Exception e) {
            result = new String[0];
        } finally {
            destroyProcess(process);
        }
        return result;
    }

    public static boolean isShellExecutable(String execCommand) {
        boolean rootRightsExist = false;
        Process process = null;
        try {
            final Runtime runtime = Runtime.getRuntime();
            process = runtime.exec(execCommand);
            // Blocks until the process exits; a command that cannot be started throws and counts
            // as false.
            final int exitValue = process.waitFor();
            if (exitValue == 0) {
                rootRightsExist = true;
            }
        } catch (Exception ex) {
            rootRightsExist = false;
        } finally {
            destroyProcess(process);
        }
        return rootRightsExist;
    }

    private static void destroyProcess(Process process) {
        if (process != null) {
            try {
                // exitValue throws IllegalThreadStateException while the process is still running,
                // and only that case reaches destroy.
                process.exitValue();
            } catch (IllegalThreadStateException ie) {
                try {
                    process.destroy();
                } catch (Exception e) {
                }
            }
        }
    }
}
