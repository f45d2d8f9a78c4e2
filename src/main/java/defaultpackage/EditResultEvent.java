package defaultpackage;

/**
 * Posted when a template detail screen has started editing with the picked pictures.
 */
public class EditResultEvent {
}
