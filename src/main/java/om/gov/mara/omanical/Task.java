package om.gov.mara.omanical;

/**
 * One prayer of one day on the self-censorship screen: task_id 1..5 is Fajr..Isha, task_date is
 * MM/dd/yyyy and id is the tasks row (0 while not stored).
 */
public class Task {
    /**
     * id 0 means the task is not stored yet.
     */
    int id;
    int task_id;
    String task_date;
    boolean is_completed;

    public Task(int id, int task_id, String task_date, boolean is_completed) {
        this.id = id;
        this.task_id = task_id;
        this.task_date = task_date;
        this.is_completed = is_completed;
    }

    public int getId() {
        return id;
    }

    public int getTask_id() {
        return task_id;
    }

    public String getTask_date() {
        return task_date;
    }

    public boolean getIs_completed() {
        return is_completed;
    }

    /**
     * Only completion changes after construction; the id, prayer and date stay fixed.
     */
    public void setIs_completed(boolean is_completed) {
        this.is_completed = is_completed;
    }
}
