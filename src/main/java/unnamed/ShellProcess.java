/*
 * Collects shell commands, writes them to a running shell's stdin and gathers the output into a
 * ShellResult. execute() creates a ResultHolder and asks the RootShell to run this task. The shell
 * then calls run() with its three streams, or shellDied() when it cannot. run() starts one
 * OutputCollector per stream on RootShell.EXECUTOR, writes every command followed by endCommand,
 * and waits for both collectors before storing the exit code and output in the holder.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

public final class ShellProcess implements ShellTask {
    /**
     * Sentinel compared by identity in run(): a list that is this exact object means the caller
     * supplied no list of its own.
     */
    public static final ArrayList EMPTY_LIST;
    public static final String markerId;
    public static final byte[] endCommand;
    public final ArrayList commands = new ArrayList<>();
    public final RootShell shell;
    public AbstractList stdout = EMPTY_LIST;
    public List stderr = EMPTY_LIST;
    public ResultHolder job;

    public ShellProcess(RootShell shell) {
        this.shell = shell;
    }

    public final void run(OutputStream stdin, InputStream outStream, InputStream errStream) {
        ArrayList commands = this.commands;
        List out = this.stdout;
        ArrayList emptyList = EMPTY_LIST;
        boolean defaultOut = out == emptyList;
        boolean defaultErr = this.stderr == emptyList;

        List err = null;
        // With no holder to receive a result, standard output is discarded by passing a null list.
        if (defaultOut) {
            if (this.job == null) {
                out = null;
            } else {
                out = new ArrayList();
            }
        }

        if (defaultErr) {
            // When errors are redirected, stderr goes into the same list as stdout.
            if (RootShell.redirectErrorStream) {
                err = out;
            }
        } else {
            err = this.stderr;
        }

        // Both streams write into the same list, so it has to be synchronized
        if (out != null && out == err) {
            Class syncClass = StringDecoder.synchronizedCollectionClass;
            if (syncClass == null) {
                syncClass = Collections.synchronizedCollection(Collections.EMPTY_LIST).getClass();
                StringDecoder.synchronizedCollectionClass = syncClass;
            }

            if (!syncClass.isInstance(out)) {
                out = Collections.synchronizedList(out);
                err = out;
            }
        }

        // Both collectors are started on the executor before any command is written, so output is
        // read while the commands are still being sent.
        FutureTask outTask = new FutureTask<>(new OutputCollector(outStream, out, (byte) 1));
        FutureTask errTask = new FutureTask<>(new OutputCollector(errStream, err, (byte) 0));
        Executor executor = RootShell.EXECUTOR;
        executor.execute(outTask);
        executor.execute(errTask);
        ShellResult result = new ShellResult();

        try {
            for (LineWriter command : (ArrayList<LineWriter>) commands) {
                command.writeTo(stdin);
            }
            stdin.write(endCommand);
            stdin.flush();
            // The stdout collector's result is used as the exit code. Both get() calls block until
            // their collector returns.
            int code = (Integer) outTask.get();
            errTask.get();
            result.code = code;
            result.out = out;
        } catch (IOException | ExecutionException | InterruptedException e) {
            Log.d("LIBSU", "", e);
        }

        for (LineWriter command : (ArrayList<LineWriter>) commands) {
            command.getClass();
        }

        ResultHolder job = this.job;
        if (job != null) {
            job.result = result;
        }
    }

    public final void shellDied() {
        for (LineWriter command : (ArrayList<LineWriter>) this.commands) {
            command.getClass();
        }

        ShellResult result = new ShellResult();
        ResultHolder job = this.job;
        if (job != null) {
            job.result = result;
        }
    }

    public final ShellProcess addCommand(String... lines) {
        if (lines.length > 0) {
            LineWriter command = new LineWriter(lines);
            this.commands.add(command);
        }
        return this;
    }

    public final ShellResult execute(){
        // The holder is set before runTask so that run() or shellDied() can store the result in
        // it.
        ResultHolder holder = this.job = new ResultHolder((byte) 2, false);
        try {
            this.shell.runTask(this);
        } catch (IOException ignored) {
        }
        ShellResult result = (ShellResult) holder.result;
        // If runTask failed with IOException or stored nothing, callers get an empty ShellResult
        // rather than null.
        if(result == null){
            result = new ShellResult();
        }
        return result;
    }

    static {
        EMPTY_LIST = new ArrayList(0);
        // A fresh random marker on each process start makes it unlikely that a line of command
        // output matches it.
        markerId = UUID.randomUUID().toString();
        Object[] args = new Object[]{markerId};
        // Prints the marker on both streams, then the exit code of the last command
        String endScript = String.format("__RET=$?;echo %1$s;echo %1$s >&2;echo $__RET;unset __RET\n", args);
        endCommand = endScript.getBytes(StandardCharsets.UTF_8);
    }
}
