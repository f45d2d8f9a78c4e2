package defaultpackage;

interface StatusSender {
    void send(int status);
}
