package matrix.com.live4dv4.Main;

/**
 * One past win of a predicted number: the days since the previous win, the operator, the draw
 * date, the number and its prize.
 */
public class Result4D {
    private int gap;
    private String type;
    private String date;
    private String number4D;
    private String prize;

    public Result4D(int gap, String type, String date, String number4D, String prize) {
        this.gap = gap;
        this.type = type;
        this.date = date;
        this.number4D = number4D;
        this.prize = prize;
    }

    public int getGap() {
        return gap;
    }

    public String getDate() {
        return date;
    }

    public String getNumber4D() {
        return number4D;
    }

    public String getPrize() {
        return prize;
    }
}
