package defaultpackage;

public class AuthorLinkOpener {
}
