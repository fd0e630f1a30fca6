/*
 * Data-access contract for Task rows: insert, delete, update, list all, and two queries filtered
 * by language that return either the texts or whole tasks.
 */
package my.name.ringtone.maker.callernameringtonemaker.utilities;

import java.util.List;

import my.name.ringtone.maker.callernameringtonemaker.databases.Task;

public interface TaskInterface {
    void insert(Task task);

    int delete(Task task);

    void update(Task task);

    List<Task> getAll();

    String[] getSome(String langestr);

    List<Task> getTask(String langestr);
}
