import cc.arduino.Arduino;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.serial.Serial;

public class ArduinoControllerV2 extends PApplet {


//now it can read all the pins of the arduino in analog 
//and it reads all the pins in digital mode
//it can write on the pins in digital mode
//it can write only on the pin 3,5,6,9,10,11 in analog mode

PFont font; PFont font1; // Declare the font used for the png image
PFont font2; PFont font3; PFont font4; //Declare a font with different dimension

PImage Arduino2009; // Declare the image used for the background

Arduino arduino; // Instance of Arduino

int porta = 0; //selecting serial/usb port
int portOpened = 0; //var for the first step of the software
int ioMode = 1; //var for I/O
int pwm3; int pwm5; int pwm6; int pwm9; int pwm10; int pwm11;
int off = color (4,79,111); int on = color (84,145,158);

/**
 * Indexed by pin number, 0 to 13; 1 means last driven HIGH.
 */
int [] values = new int [14];

public void setup() {
  size (698,400);
  Arduino2009 = loadImage("Arduino2009 1.png");
  font = createFont ("Courier", 24.0f); 
  font1 = createFont ("Courier", 14.0f);
  font2 = createFont ("Courier", 19.0f);
  font3 = createFont ("Courier", 30.0f);
  font4 = createFont ("Courier", 12.0f);
  
}

public void draw() {
  
     // portOpened is 0 until a port is opened; until then only the port chooser screen is drawn.
     if(portOpened == 1) {
        background(Arduino2009);
        fill (on); //Used on read
        textFont (font);
        text ("0 = " + arduino.analogRead(0), 55, 190);
        text ("1 = " + arduino.analogRead(1), 55, 225);
        text ("2 = " + arduino.analogRead(2), 55, 260);
        text ("3 = " + arduino.analogRead(3), 55, 295);
        text ("4 = " + arduino.analogRead(4), 55, 330);
        text ("5 = " + arduino.analogRead(5), 55, 365);
        
        // ioMode starts at 1, so pins are displayed as inputs until 'O' is pressed.
        if (ioMode == 1) { //INPUT
          textFont (font3);
          text ("IN", 650, 142);
          textFont (font4);
          text ("Press 'O' to OUT", 580, 154);
          
          textFont (font1);
          text ("13 = " + arduino.digitalRead(13), 505, 172);
          text ("12 = " + arduino.digitalRead(12), 505, 187);
          text ("11 = " + arduino.digitalRead(11), 505, 202);
          text ("10 = " + arduino.digitalRead(10), 505, 219);
          text (" 9 = " + arduino.digitalRead(9), 505, 233);
          text (" 8 = " + arduino.digitalRead(8), 505, 249);
          text (" 7 = " + arduino.digitalRead(7), 505, 273);
          text (" 6 = " + arduino.digitalRead(6), 505, 290);
          text (" 5 = " + arduino.digitalRead(5), 505, 305);
          text (" 4 = " + arduino.digitalRead(4), 505, 321);
          text (" 3 = " + arduino.digitalRead(3), 505, 337);
          text (" 2 = " + arduino.digitalRead(2), 505, 353);
          text (" 1 = " + arduino.digitalRead(1), 505, 368);
          text (" 0 = " + arduino.digitalRead(0), 505, 384);
        
        }
        
        if (ioMode == 2) { //OUTPUT
          stroke(on);
          textFont (font3);
          text ("OUT", 650, 142);
          textFont (font4);
          text ("Press 'I' to IN", 580, 154);
          
          textFont (font1);
          text ("13 - ", 505, 172);
          text ("12 - ", 505, 187);
          text ("11 - ", 505, 202);
          text ("10 - ", 505, 219);
          text (" 9 - ", 505, 233);
          text (" 8 - ", 505, 249);
          text (" 7 - ", 505, 273);
          text (" 6 - ", 505, 290);
          text (" 5 - ", 505, 305);
          text (" 4 - ", 505, 321);
          text (" 3 - ", 505, 337);
          text (" 2 - ", 505, 353);
          text (" 1 - ", 505, 368);
          text (" 0 - ", 505, 384);
          
          // Pins 0 to 7 get a state box; pin 0 sits at y 374 and each higher pin is 16 pixels up,
          // so pin 7 is at y 262.
          for (int i = 0; i <= 7; i++) {
             if (values[i] == 1) {
               fill (on);
             } else {
               fill (off);
             }
            rect(550, 369 + 5 - (i * 16), 10, 10);
          }
          
          // Pins 8 to 13 always draw in the off colour, because values[] is never set for them
          // here.
          for (int i = 8; i <= 13; i++) {
              fill (off);
              rect(550, 369 - (i * 16), 10, 10);
              
          }
        
          // mouseX is clamped to 600..651, shifted to 0..51 and scaled by 5, giving 0..255. For
          // example, mouseX 620 writes 100 and mouseX 651 writes 255.
          if (mouseY > 327 && mouseY < 337 && mouseX > 599 && mouseX <= 652) {
            pwm3 = constrain(mouseX, 600, 651);
            pwm3 -= 600;
            pwm3 *= 5;
            arduino.analogWrite(3,pwm3);
          }
         
         if (mouseY > 295 && mouseY < 305 && mouseX > 599 && mouseX <= 652) {
            pwm5 = constrain(mouseX, 600, 651);
            pwm5 -= 600;
            pwm5 *= 5;
            arduino.analogWrite(5,pwm5);
          }
          
          if (mouseY > 281 && mouseY < 291 && mouseX > 599 && mouseX <= 652) {
            pwm6 = constrain(mouseX, 600, 651);
            pwm6 -= 600;
            pwm6 *= 5;
            arduino.analogWrite(6,pwm6);
          }
          
          if (mouseY > 225 && mouseY < 235 && mouseX > 599 && mouseX <= 652) {
            pwm9 = constrain(mouseX, 600, 651);
            pwm9 -= 600;
            pwm9 *= 5;
            arduino.analogWrite(9,pwm9);
          }
         
          if (mouseY > 210 && mouseY < 220 && mouseX > 599 && mouseX <= 652) {
            pwm10 = constrain(mouseX, 600, 651);
            pwm10 -= 600;
            pwm10 *= 5;
            arduino.analogWrite(10,pwm10);
          }
          
          if (mouseY > 195 && mouseY < 205 && mouseX > 599 && mouseX <= 652) {
            pwm11 = constrain(mouseX, 600, 651);
            pwm11 -= 600;
            pwm11 *= 5;
            arduino.analogWrite(11,pwm11);
          }
         
          
          
          //Rectangle
          fill (pwm3); rect(600, 327, 51, 10);
          fill (pwm5); rect(600, 295, 51, 10);
          fill (pwm6); rect(600, 281, 51, 10);
          
          fill (pwm9); rect(600, 225, 51, 10);
          fill (pwm10); rect(600, 210, 51, 10);
          fill (pwm11); rect(600, 195, 51, 10);
          
          fill (off);
          textFont (font4);
          text (pwm3, 610, 337);
          text (pwm5, 610, 305);
          text (pwm6, 610, 291);
          
          text (pwm9, 610, 235);
          text (pwm10, 610, 220);
          text (pwm11, 610, 205);
          
        }
      }
      
    else {
      
     //Interface for selecting the serial port
      background(0);
      fill (on);
      textFont (font2);
      text("Choose your Arduino's serial port:", 100, 100);
      textFont (font4);
      text("Type the number between the []", 130, 125 );
      String iList = join(Arduino.list(), " ");
      textFont (font1);
     
      text(iList, 190, 140, 50, 250);
      text("[0] [1] [2] [3] [4] [5] [6] [7] [8] [9] ", 150, 140, 30, 250);
    }
}
  
public void keyPressed() {
  if (portOpened == 0) {
    // Digit keys '0'..'9' have codes 48..57, so subtracting 48 gives a port index of 0..9. Any
    // other key lands outside the port list and is ignored by the bounds check.
    porta = key;
    porta -= 48; //digit key to port index
    String[] ports = Serial.list();
    if (porta >= 0 && porta < ports.length) {
      // 57600 must match the baud rate used by the sketch running on the board.
      arduino = new Arduino(this, ports[porta], 57600);
    
      // portOpened becomes 1 only after the Arduino object exists, so draw() never reads from a
      // missing board.
      portOpened = 1; //After choosing the port the software can work
    }
  }
 
 // This block also runs for the same key that chose the port. That key is a digit, so neither the
 // 'i' nor the 'o' branch fires then.
 if (portOpened == 1) {
   if (key =='i' || key == 'I') {
     for (int i = 0; i <= 13; i++) {
       arduino.pinMode(i, Arduino.INPUT);
       values[i] = 0; // an input pin no longer drives HIGH
     }
     ioMode = 1;
     
     //Set analog to 0 when you change the mode of the pins
     pwm3 = 0; pwm5 = 0; pwm6 = 0;
     pwm9 = 0; pwm10 = 0; pwm11 = 0;
   }
   
   if (key == 'o' || key == 'O') {
     for (int i = 0; i <= 13; i++) {
      arduino.pinMode(i, Arduino.OUTPUT);
     }
     ioMode = 2;
   }
   
 }
}

public void mousePressed () {
  // Clicks are accepted only in OUT mode and only in the column of the state boxes.
  if (ioMode == 2 && (mouseY > 260) && (mouseY <= 353) && (mouseX > 550 && mouseX < 560)) {
    // Integer division of 386 - mouseY by 16 gives the pin number. For example, mouseY 300 gives
    // 86 / 16 = 5. The accepted range, mouseY 261..353, maps to pins 7 down to 2.
    int i = 386 - mouseY;
    i /= 16;
    
  // values[] holds the level each pin drives, so each click toggles between HIGH and LOW.
  if (values[i] == 0) {
     arduino.digitalWrite(i, Arduino.HIGH); 
     values[i] = 1;
   }
 else {
     arduino.digitalWrite(i, Arduino.LOW);
     values[i] = 0;
   }
   
  }
}

  static public void main(String args[]) {
    PApplet.main(new String[] { "--bgcolor=#F0F0F0", "ArduinoControllerV2" });
  }
}
