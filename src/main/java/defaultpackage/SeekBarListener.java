package defaultpackage;

public interface SeekBarListener {
}
