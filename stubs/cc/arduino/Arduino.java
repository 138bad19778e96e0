// Replacement of the Arduino (Firmata) library for Processing, which no registry serves: written
// from the calls of ArduinoControllerV2, it speaks the Firmata protocol over processing.serial.
package cc.arduino;

import processing.core.PApplet;
import processing.serial.Serial;

public class Arduino {
  public static final int INPUT = 0;
  public static final int OUTPUT = 1;
  public static final int LOW = 0;
  public static final int HIGH = 1;

  Serial serial;
  int[] analogValues = new int[16]; // last value reported for each analog pin
  int[] portInputs = new int[16]; // last levels reported for each digital port
  int[] portOutputs = new int[16]; // levels written to each digital port
  int command; // the message being read, 0 when none
  int[] data = new int[2];
  int received;
  boolean inSysex;

  public static String[] list() {
    return Serial.list();
  }

  public Arduino(PApplet parent, String port, int rate) {
    serial = new Serial(parent, port, rate);
    for (int pin = 0; pin < 6; pin++) {
      send(0xC0 | pin, 1);
    }
    send(0xD0, 1);
    send(0xD1, 1);
  }

  public int analogRead(int pin) {
    update();
    return analogValues[pin];
  }

  public int digitalRead(int pin) {
    update();
    return (portInputs[pin / 8] >> (pin % 8)) & 1;
  }

  public void pinMode(int pin, int mode) {
    if (mode == INPUT) {
      portOutputs[pin / 8] &= ~(1 << (pin % 8)); // an input pin no longer drives HIGH
    }
    send(0xF4, pin, mode);
  }

  public void digitalWrite(int pin, int value) {
    int port = pin / 8;
    if (value == HIGH) {
      portOutputs[port] |= 1 << (pin % 8);
    } else {
      portOutputs[port] &= ~(1 << (pin % 8));
    }
    send(0x90 | port, portOutputs[port] & 0x7F, portOutputs[port] >> 7);
  }

  public void analogWrite(int pin, int value) {
    send(0xE0 | pin, value & 0x7F, value >> 7);
  }

  void send(int... bytes) {
    for (int b : bytes) {
      serial.write(b);
    }
  }

  // Reads the board's messages waiting in the serial buffer: analog 0xE0|pin and digital
  // 0x90|port, each with two 7-bit data bytes; anything else, sysex included, is skipped.
  void update() {
    // Messages are parsed only when a read calls this, whereas the library parses them as they
    // arrive through its serial event handler.
    while (serial.available() > 0) {
      int b = serial.read();
      if (inSysex) {
        inSysex = b != 0xF7;
      } else if (b == 0xF0) {
        inSysex = true;
      } else if (b >= 0x80) {
        command = b;
        received = 0;
      } else if (command != 0) {
        data[received++] = b;
        if (received == 2) {
          int value = data[0] | data[1] << 7;
          if ((command & 0xF0) == 0xE0) {
            analogValues[command & 0x0F] = value;
          } else if ((command & 0xF0) == 0x90) {
            portInputs[command & 0x0F] = value;
          }
          command = 0;
        }
      }
    }
  }
}
