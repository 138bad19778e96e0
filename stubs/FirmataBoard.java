// Stand-in for an Arduino board running StandardFirmata, served by stubs/board.sh on the far end of
// a virtual serial port. It reports the input levels given on its command line when the host asks
// for them, and prints each change that the host's messages make to a pin.
// Usage: java FirmataBoard.java <serial device> [A<pin>=<value>|D<pin>=<level>]...

import java.io.RandomAccessFile;
import java.util.Arrays;

public class FirmataBoard {
  public static void main(String[] args) throws Exception {
    int[] analogInputs = new int[16];
    int[] digitalInputs = new int[16];
    for (int i = 1; i < args.length; i++) {
      String[] pinValue = args[i].substring(1).split("=");
      int[] inputs = args[i].charAt(0) == 'A' ? analogInputs : digitalInputs;
      inputs[Integer.parseInt(pinValue[0])] = Integer.parseInt(pinValue[1]);
    }
    int[] modes = new int[16];
    Arrays.fill(modes, -1); // not set yet
    int[] levels = new int[16];
    int[] pwm = new int[16];
    String[] modeNames = {"INPUT", "OUTPUT"};
    RandomAccessFile serial = new RandomAccessFile(args[0], "rw");
    for (int b = serial.read(); b >= 0; b = serial.read()) {
      int n = b & 0x0F;
      int type = b < 0xF0 ? b & 0xF0 : b;
      if (type == 0xC0 && serial.read() == 1) { // report analog pin n
        int value = analogInputs[n];
        // Answers once with the value; StandardFirmata instead keeps sending an enabled analog
        // pin's value at each sampling interval.
        serial.write(new byte[] {(byte) (0xE0 | n), (byte) (value & 0x7F), (byte) (value >> 7)});
      } else if (type == 0xD0 && serial.read() == 1) { // report digital port n
        int value = 0;
        for (int i = 0; i < 8; i++) {
          value |= digitalInputs[n * 8 + i] << i;
        }
        serial.write(new byte[] {(byte) (0x90 | n), (byte) (value & 0x7F), (byte) (value >> 7)});
      } else if (type == 0xF4) {
        int pin = serial.read();
        int mode = serial.read();
        if (mode == 0) {
          levels[pin] = 0; // an input pin no longer drives HIGH
        }
        if (modes[pin] != mode) {
          modes[pin] = mode;
          System.out.println("pinMode " + pin + " " + modeNames[mode]);
        }
      } else if (type == 0x90) {
        int value = serial.read() | serial.read() << 7;
        for (int i = 0; i < 8; i++) {
          int pin = n * 8 + i;
          if (levels[pin] != (value >> i & 1)) {
            levels[pin] = value >> i & 1;
            System.out.println("digitalWrite " + pin + (levels[pin] == 1 ? " HIGH" : " LOW"));
          }
        }
      } else if (type == 0xE0) {
        int value = serial.read() | serial.read() << 7;
        if (pwm[n] != value) {
          pwm[n] = value;
          System.out.println("analogWrite " + n + " " + value);
        }
      }
    }
  }
}
