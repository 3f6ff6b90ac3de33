package util;

import java.util.List;

/**
 * Runs a command line, its words given as a list. Reached through ServiceLocator.
 */
public interface CommandExecutor {
    boolean init();

    void invoke(List<String> commandStrings);

    void invokeAsync(List<String> commandStrings);
}
