package defaultpackage;

public interface IDownClickListener {
}
