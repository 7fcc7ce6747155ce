package backend;

/** Tests' own way to make a user VIP: writes the backend stand-in's VIP record. */
public final class Vip {
    public static void grant(String username, int days) {
        BackendServer.VIP_DUE.put(username, System.currentTimeMillis() / 1000 + days * 86400L);
    }
}
