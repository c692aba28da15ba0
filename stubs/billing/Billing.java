package billing;

/**
 * Stand-in for the phone's billing service, which cannot be had here. It always answers unpaid.
 */
public class Billing {
    public static Billing service = new Billing();

    /** Asks to buy an item; true only once it is paid. */
    public boolean buy(String item) {
        return false;
    }
}
