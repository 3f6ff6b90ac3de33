/*
 * Passes a command, given as a list of tokens, to a native method, either directly or as a task on
 * a TaskRunner, and reports to the CommandCallback listeners held by the inherited registry. init
 * schedules a one-time task whose only effect is that its onFinished calls onInitialized on each
 * listener. invokeAsync schedules a task whose run executes the command and whose onFinished calls
 * onInvoked. Both notifications walk the listeners while synchronized on lock.
 */
package app.scan;

import android.content.Context;

import util.AppContextHolder;
import util.CallbackRegistry;
import util.CommandCallback;
import util.CommandExecutor;
import util.ServiceLocator;
import util.TaskCallback;
import util.TaskRunner;

import java.util.List;

/**
 *
 * 〈命令执行〉
 *
 */

public class NativeCommandRunner extends CallbackRegistry<CommandCallback> implements CommandExecutor {
    private Context appContext = null;

    /**
     * Set by the first init call, so later calls return false and the start task is queued only
     * once per instance.
     */
    private boolean started = false;

    private TaskRunner startRunner = null;
    private TaskRunner invokeRunner = null;

    public NativeCommandRunner() {
        appContext = AppContextHolder.getContext();
        initRunners();
    }

    private void initRunners() {
        startRunner = (TaskRunner) ServiceLocator.getInstance().get(TaskRunner.class);
        invokeRunner = (TaskRunner) ServiceLocator.getInstance().get(TaskRunner.class);
    }

    @Override
    public boolean init() {
        if (started) {
            return false;
        }

        started = true;

        startRunner.execute(new TaskCallback() {

            @Override
            public void run() {

            }

            @Override
            public void onFinished() {
                synchronized (lock) {
                    for (CommandCallback commandCallback : getCallbacks()) {
                        commandCallback.onInitialized();
                    }
                }
            }
        });

        return true;
    }

    @Override
    public void invokeAsync(final List<String> commandStrings) {
        invokeRunner.execute(new TaskCallback() {

            @Override
            public void run() {
                // The command runs synchronously inside the task, and listeners hear onInvoked
                // from onFinished, not from invoke.
                invoke(commandStrings);
            }

            @Override
            public void onFinished() {
                synchronized (lock) {
                    for (CommandCallback commandCallback : getCallbacks()) {
                        commandCallback.onInvoked();
                    }
                }
            }
        });
    }

    @Override
    public void invoke(List<String> commandStrings) {
        invokeCommand(commandStrings);
    }

    private void invokeCommand(List<String> commandStrings) {
        // A null or empty list returns before any native call.
        if (commandStrings == null || commandStrings.size() == 0) {
            return;
        }

        // Tokens are joined with single spaces and no trailing space, so ["ls", "-l", "/data"]
        // becomes "ls -l /data". Tokens are not quoted, so one that contains a space reads as two
        // words.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < commandStrings.size(); ++i) {
            buffer.append(commandStrings.get(i));

            if (i < commandStrings.size() - 1) {
                buffer.append(" ");
            }
        }

        nativeInvoke(buffer.toString());
    }

    public native void nativeInvoke(String command);
}
