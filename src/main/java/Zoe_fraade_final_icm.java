/*
 * Plots news articles as dots on a world map in two groups, covered and overlooked, which are
 * split by each record's isoverlooked flag. Each group also gets a scrollable list of city labels
 * on the right, and the selected article appears in a box under the map. setup fills both groups
 * with one placeholder item and fires an asynchronous XML request. netEvent then hands the parsed
 * reply to DatabaseHandler.recordDB, which calls fillArticles to rebuild the two MapItem arrays.
 * Every frame Scenery repaints the background and then each item, and clicks go to
 * Scenery.mouseLogicMap, which changes the selection and scrolls the lists.
 */
import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

import simpleML.XMLRequest;

public class Zoe_fraade_final_icm extends PApplet {

  /**
   * Holds the items whose flag is false. Scenery reads this array, and fillArticles reassigns it
   * as records arrive.
   */
  MapItem[] visualization; 
  /**
   * Holds the items whose flag is true, built the same way as visualization.
   */
  MapItem[] overlookedVisualization;
  Scenery someScenery;
  DatabaseHandler DBInfo;
  XMLRequest xmlRequest;


  public void setup() {
    background(255);
    size(800, 550);




    // Must be assigned before DatabaseHandler is built, because that constructor calls makeRequest
    // on it.
    xmlRequest = new XMLRequest(this, System.getProperty("harvester.url", "http://news-feed.example/reader/articleHarvester.php"));



    someScenery = new Scenery();
    DBInfo = new DatabaseHandler();
    // At this point the data arrays hold only the single placeholder, so each group starts with
    // one item. With lat and long at -190, that item maps to about x -16 and y 604, which lies off
    // the 800x550 canvas.
    visualization = new MapItem[DBInfo.Headline.length];
    overlookedVisualization = new MapItem[DBInfo.Headline.length];

    for (int i = 0; i < (visualization.length); i++)
    {
      visualization[i] = new MapItem(DBInfo.Headline[i], DBInfo.Blurb[i], DBInfo.City[i], DBInfo.Country[i], DBInfo.Lat[i], DBInfo.Long[i], false, 0);
    }

    for (int i = 0; i < (overlookedVisualization.length); i++)
    {
      overlookedVisualization[i] = new MapItem(DBInfo.Headline[i], DBInfo.Blurb[i], DBInfo.City[i], DBInfo.Country[i], DBInfo.Lat[i], DBInfo.Long[i], true, 0);
    }
  }

  public void draw() {
    someScenery.display();
    someScenery.displayMapItems();
  }

  public void mouseClicked() {
    someScenery.mouseLogicMap(mouseX, mouseY);
  }


  /**
   * Keeps the feed fields as parallel arrays, where index i of each array describes one article.
   */
  class DatabaseHandler {

    /**
     * The one-element defaults give recordDB a slot 0 to overwrite and give setup something to
     * draw while the request is pending.
     */
    String [] Headline = {"temp"};
    String [] Blurb = {"temp"};
    String [] City = {"Loading"};
    String [] Country = {"please wait"};
    String [] CountryMissed;
    String [] URLMissed;
    float [] Lat = {
      -190
    };

    float [] Long = {
      -190
    };

    boolean [] IsOverlooked = new boolean[1];



    DatabaseHandler() {
      CountryMissed = new String[5];
      for (int i = 0; i < CountryMissed.length; i++)
      {
        CountryMissed[i] = str(random(10));
      }

      // The request does not block; its reply arrives later through netEvent.
      xmlRequest.makeRequest();
    }


    /**
     * Overwrites slot 0 of each array and then appends the remaining incoming values one at a
     * time, so an incoming array of length n leaves a field of length n. Every incoming array
     * needs at least one element, or reading index 0 throws.
     */
    public void recordDB(String City [], String Country [], String Headline[], String Blurb[], float Lat[], float Long[], boolean IsOverLooked[]) {
      this.City[0] = City[0];
      this.Country[0] = Country[0];
      this.Headline[0] = Headline[0];
      this.Blurb[0] = Blurb[0];
      this.Lat[0] = Lat[0];
      this.Long[0] = Long[0];
      this.IsOverlooked[0] = IsOverLooked[0];

      for (int i = 1; i < City.length; i++)
      {
        this.City = append(this.City, City[i]);
      }
      for (int i = 1; i < Country.length; i++)
      {
        this.Country = append(this.Country, Country[i]);
      }
      for (int i = 1; i < Headline.length; i++)
      {
        this.Headline = append(this.Headline, Headline[i]);
      }
      for (int i = 1; i < Blurb.length; i++)
      {
        this.Blurb = append(this.Blurb, Blurb[i]);
      }
      for (int i = 1; i < Lat.length; i++)
      {
        this.Lat = append(this.Lat, Lat[i]);
      }
      for (int i = 1; i < Long.length; i++)
      {
        this.Long = append(this.Long, Long[i]);
      }
      for (int i = 1; i < IsOverLooked.length; i++)
      {
        // Processing's append has no boolean[] overload, so the Object version is used and its
        // result has to be cast back.
        this.IsOverlooked = (boolean[]) append(this.IsOverlooked, IsOverLooked[i]);
      }
      // Rebuilds the display arrays only after every field has been extended, because fillArticles
      // reads all of them by the same index.
      fillArticles();
    }
  }


  /**
   * simpleML calls this when the request completes. Each tag name yields one array, and the arrays
   * are treated as parallel rows.
   */
  public void netEvent(XMLRequest request) {
    println("netEvent");

    String City[] = request.getElementArray("city");
    String Country [] = request.getElementArray("country");
    String Headline[] = request.getElementArray("headline");
    String Blurb[] = request.getElementArray("blurb");
    float Lat[]  = parseFloat(request.getElementArray("lat"));
    float Long[]  = parseFloat(request.getElementArray("long"));
    boolean isOverlooked[] = parseBoolean(request.getElementArray("isoverlooked"));

    DBInfo.recordDB(City, Country, Headline, Blurb, Lat, Long, isOverlooked);
  }


  /**
   * Sorts the records into the two groups. Within each group, the first record replaces the
   * placeholder in slot 0 and later ones are appended. The running group index becomes the list
   * row. For example, flags false, true, false put records 0 and 2 in visualization with rows 0
   * and 1, and record 1 in overlookedVisualization with row 0. A group that receives no records
   * keeps its placeholder from setup.
   */
  public void fillArticles() {
    int visIndex = 0, overIndex = 0;

    for (int i = 0; i < ( DBInfo.Headline.length); i++) {
      if (!DBInfo.IsOverlooked[i]) {
        if (visIndex == 0) {
          MapItem MI = new MapItem(DBInfo.Headline[i], DBInfo.Blurb[i], DBInfo.City[i], DBInfo.Country[i], DBInfo.Lat[i], DBInfo.Long[i], false, visIndex);
          visualization[0] = MI;
          visIndex++; //move to next.
        }
        else {
          MapItem MI = new MapItem(DBInfo.Headline[i], DBInfo.Blurb[i], DBInfo.City[i], DBInfo.Country[i], DBInfo.Lat[i], DBInfo.Long[i], false, visIndex);
          visualization = (MapItem[]) append(visualization, MI);
          visIndex++;
        }
      } else {
        if (overIndex == 0) {
          MapItem MI = new MapItem(DBInfo.Headline[i], DBInfo.Blurb[i], DBInfo.City[i], DBInfo.Country[i], DBInfo.Lat[i], DBInfo.Long[i], true, overIndex);
          overlookedVisualization[0] = MI;
          overIndex++; //move to next.
        }
        else {
          MapItem MI = new MapItem(DBInfo.Headline[i], DBInfo.Blurb[i], DBInfo.City[i], DBInfo.Country[i], DBInfo.Lat[i], DBInfo.Long[i], true, overIndex);
          overlookedVisualization = (MapItem[]) append(overlookedVisualization, MI);
          overIndex++;
        }
      }
    }
  }






  /**
   * Holds one article together with its map position, list position, selection state and colours,
   * and draws itself.
   */
  class MapItem {
    String Headline;
    String Blurb;
    String City;
    String Country;               //class for map and list items.
    float Lat;
    float Long;
    boolean isOverlooked;
    /**
     * xlocal and ylocal are the dot's pixel centre. ylocalLine is the current end of the guide
     * line. ytext is the label's pixel offset within its list.
     */
    int xlocal;
    int ylocal;
    int ylocalLine;
    String cityCountry;
    int ytext;

    /**
     * Blue for covered articles; the constructor switches overlooked articles to greens.
     */
    int unselected = color(6, 10, 191), selected = color(0, 155, 224);
    boolean isSelected = false;

    // font assets

    PFont Arial, ArialSmall, ArialMedium, ArialMediumItalic;
 
    float distance;
    float distanceLeft;
    int articleX;
    int articleY;




    MapItem(String Headline, String Blurb, String City, String Country, float Lat, float Long, boolean isOverlooked, int ytext) {
      this.Headline = Headline;              //constructor                       
      this.Blurb = Blurb;
      this.City = City;
      this.Country = Country;
      this.Lat = Lat;
      this.Long = Long; 
      this.isOverlooked = isOverlooked;
      // Spreads longitude -180..180 over the 588 px map width, so longitude 0 lands at x 294.
      xlocal = (int) map(this.Long, -180, 180, 0, 588);
      // Shifts latitude down by 32 degrees, then maps it so that 90 is the top. For example,
      // latitude 40.7 becomes 8.7, which gives y = 81.3/180 * 349, or about 157.
      ylocal = (int) map((this.Lat -32), 90, -90, 0, 349);
      // Each list row is 15 px tall, so row 2 sits 30 px below the list top.
      this.ytext = ytext*15;
      // The guide line starts collapsed at the dot and grows only while the item is selected.
      ylocalLine = ylocal;
      cityCountry = City + ", " + Country;
      smooth();

      // load font assets
      Arial = loadFont("ArialMT-20.vlw");
      ArialSmall = loadFont("ArialMT-10.vlw");
      ArialMedium = loadFont("ArialMT-12.vlw");
      ArialMediumItalic = loadFont("Arial-ItalicMT-12.vlw");

      // Scenery also reads visualization[0].articleY to place its banner, so the two stay aligned.
      articleX = 30;
      articleY = 380;

      if (this.isOverlooked) {
        unselected = color(21, 142, 26);
        selected = color(70, 203, 75);
      }
    }




    /**
     * Draws the dot, the list label and, while the item is selected, the growing guide line and
     * then the article box.
     */
    public void display() {

      smooth();

      //check to see if selected
      if (isSelected) 
        fill(selected);
      else  
      fill(unselected);

      //draw map dot
      ellipse(xlocal, ylocal, 10, 10);

      //draw lower text items unless they scroll off edge
      textFont(ArialSmall, 10);

      // Hides labels that scroll outside the list window. Offsets 0 to 180 pass, which is 13 rows.
      // The covered list starts at y 63 and the overlooked list at y 335.
      if (!isOverlooked && ytext < 190 && ytext >=0)
        text(cityCountry, 610, (63 + ytext));
      else if (isOverlooked && ytext < 190 && ytext >=0) 
        text(cityCountry, 610, (335 + ytext));
      

      //allow for animation, slide line down toward the article box
      if (isSelected) {

        stroke(selected);

        strokeWeight(3);

        // Starts 3 px below the dot centre, so the line meets the dot's lower edge.
        line(xlocal, ylocal+3, xlocal, ylocalLine);

        // The guide line grows 6 px per frame and stops at articleY. From a dot at y 174 it takes
        // 35 frames before the article box appears.
        ylocalLine = constrain(ylocalLine+6, 0, articleY);

        // The article box is drawn only once the line has reached its top edge.
        if(ylocalLine >= articleY){
          displayArticle();
        }
        //inner white ellipse
        noStroke();
        // Painting a smaller white circle over the filled dot turns a selected item into a ring.
        fill(255);
        ellipse(xlocal, ylocal, 6, 6);
      }
    }

    /**
     * Draws a translucent 530x140 box at the article position. The headline wraps within 450 px,
     * the city label sits under it and the blurb follows in black.
     */
    public void displayArticle()
    {

      fill(255, 200);
      stroke(selected);
      strokeWeight(3);
      rect(articleX,articleY,530,140);
      
      fill(selected);

      noStroke();
      
      // draw headline text of article
      textFont(Arial,20);
      text(Headline,articleX+20,articleY+25,450,200);

      // draw cityCountry text of article
      textFont(ArialSmall,10);
      text(cityCountry,articleX+20,articleY+80);

      // draw article text
      fill(0);
      textFont(ArialMedium,12);
      text(Blurb,articleX+20,articleY+85,450,250);

    }
  }



  /**
   * Draws the fixed background, the map, the list panels and the scrolling banner, and turns
   * clicks into selection and scroll changes.
   */
  class Scenery {
    // font assets
    PFont Arial, ArialSmall;

    /**
     * This is an index into whichever array was last clicked, and the array itself is not
     * recorded. That is why the click handlers clear that index in both arrays.
     */
    int lastSelected;

    boolean firstTimeThrough;

    PImage map, nyt;
    int nytcounter;

    String NYTActiveTriangle;
    String OverlookedActiveTriangle;


    Scenery() {

      smooth();

      // load font assets
      Arial = loadFont("ArialMT-20.vlw");
      ArialSmall = loadFont("ArialMT-10.vlw");
      map = loadImage("map.gif");
      nyt = loadImage("nyt.gif");

      // first index of seleced article
      lastSelected = 0;

      //nytcounter init
      nytcounter = 0;

      //active triangles
      NYTActiveTriangle = "down";
      OverlookedActiveTriangle = "down";
    }

    /**
     * The draw loop never clears the canvas. These rectangles and the map image cover the previous
     * frame before the items are drawn.
     */
    public void display() {
      //background
      fill(255);
      rect(0, 352, width, height);
      //list background
      fill(240);
      noStroke();
      rect(595, 3, 202, height-3);
      
      // background map
      noTint();
      
      image(map, 3, 3);

      fill(88);

      // draw text items
      textFont(Arial, 20);
      text("recently covered", 645, 25);
      text("recently missed", 652, 293);
      
      //draw list scroll buttons
      
      triangle(630,32,620,47,640,47);
      // These four triangles are the list scroll buttons. Their 620..640 x range matches the hit
      // boxes at the end of mouseLogicMap.
      triangle(630,267,620,252,640,252);
      triangle(630,302,620,317,640,317);
      triangle(630,537,620,522,640,522);
      
      // DRAW NYT VAPOR MODULE **
          
      tint(255,255,255,30);
      // Two copies of the image, 2228 px apart, slide left 1 px per frame, so the second copy
      // fills the gap the first one leaves.
      image(nyt, 0-nytcounter, visualization[0].articleY-28);
      image(nyt, 2228-nytcounter, visualization[0].articleY-28);
      
      // Resetting to -1 means the following increment gives 0, so the loop restarts without
      // skipping a frame.
      if(nytcounter >= 2228) nytcounter = -1;
      nytcounter++;
    }

    /**
     * Overlooked items are drawn second, so they appear on top where dots overlap.
     */
    public void displayMapItems() {
      
      for (int i = 0; i < (visualization.length); i++) {
        smooth();
        visualization[i].display();
      }


      for (int i = 0; i < (overlookedVisualization.length); i++) {
        smooth();
        overlookedVisualization[i].display();
      }
    }

    public void mouseLogicMap(int x, int y) {
     
      // On the map side, a click hits any dot whose centre is less than 10 px away on both axes,
      // which is a 20x20 square. Both groups are scanned, so a click on overlapping dots selects
      // the last match.
      if(x < 600) // map panel
      {     
        println("test");
      //change selected item
        for (int i = 0; i < (visualization.length); i++)
        {
          if (x > visualization[i].xlocal-10 && x < visualization[i].xlocal+10 && y > visualization[i].ylocal-10 && y < visualization[i].ylocal+10)
          {
            
            // Clears the selection and resets the guide line at lastSelected in both groups, after
            // checking the index against each array's length.
            if(lastSelected < overlookedVisualization.length)
            {
              overlookedVisualization[lastSelected].isSelected = false;
               overlookedVisualization[lastSelected].ylocalLine = overlookedVisualization[lastSelected].ylocal;
            }
            if(lastSelected < visualization.length)
            {
              visualization[lastSelected].isSelected = false;
              visualization[lastSelected].ylocalLine = visualization[lastSelected].ylocal;
            }
            
            visualization[i].isSelected = true;
            lastSelected = i;
             
          }
        }

        for (int i = 0; i < (overlookedVisualization.length); i++)
        {
          if (x > overlookedVisualization[i].xlocal-10 && x < overlookedVisualization[i].xlocal+10 && y > overlookedVisualization[i].ylocal-10 && y < overlookedVisualization[i].ylocal+10)
          {
            if(lastSelected < overlookedVisualization.length)
            {
              overlookedVisualization[lastSelected].isSelected = false;
             overlookedVisualization[lastSelected].ylocalLine = overlookedVisualization[lastSelected].ylocal;
            }
            if(lastSelected < visualization.length)
            {
              visualization[lastSelected].isSelected = false;
              visualization[lastSelected].ylocalLine = visualization[lastSelected].ylocal;
            }
            
             overlookedVisualization[i].isSelected = true;
             lastSelected = i;
             
             
  
            
          }
        }

      }
      
      else // listbox panel on
      {
        // Both list handlers below deselect and select the same way as the map handler does.
        if(y > 47 && y < 252)
        {
          // Dividing by 15 and then multiplying by 15 gives back y - 63, which is the click's
          // offset below the first label baseline. A row counts as hit from 10 px above to 5 px
          // below its offset, so a click at y 80 gives 17 and hits the row at offset 15.
          float shiftedY = ((parseFloat(y)-63)/15);
          shiftedY *= 15;
          println(shiftedY);
          
          for(int i = 0; i < visualization.length; i++)
          {
            if ( shiftedY >= visualization[i].ytext - 10 && shiftedY <= (visualization[i].ytext + 5))
            {
              println ("city:" + visualization[i].City);
             
            if(lastSelected < overlookedVisualization.length)
            {
              overlookedVisualization[lastSelected].isSelected = false;
             overlookedVisualization[lastSelected].ylocalLine = overlookedVisualization[lastSelected].ylocal;
            }
            if(lastSelected < visualization.length)
            {
              visualization[lastSelected].isSelected = false;
              visualization[lastSelected].ylocalLine = visualization[lastSelected].ylocal;
            }
            
             visualization[i].isSelected = true;
             lastSelected = i;
             
              
            }
          }
        }
        else if( y >317 && y < 522)
       {
         // This uses the same offset test against the overlooked list, whose baseline is at 335.
         float shiftedY = ((parseFloat(y)-335)/15);
         shiftedY *= 15;
         println(shiftedY);
         for(int i = 0; i < overlookedVisualization.length; i++)
         {
           if (shiftedY >= overlookedVisualization[i].ytext - 10 && shiftedY <= (overlookedVisualization[i].ytext + 5))
            {
              println ("city:" + overlookedVisualization[i].City);
             
            if(lastSelected < overlookedVisualization.length)
            {
              overlookedVisualization[lastSelected].isSelected = false;
             overlookedVisualization[lastSelected].ylocalLine = overlookedVisualization[lastSelected].ylocal;
            }
            if(lastSelected < visualization.length)
            {
              visualization[lastSelected].isSelected = false;
              visualization[lastSelected].ylocalLine = visualization[lastSelected].ylocal;
            }
            
             overlookedVisualization[i].isSelected = true;
             lastSelected = i;
            }
         } 
        }
         
        
      
        //list up button
      }
      // These button checks run on every click, whichever panel was hit. Each step moves every
      // label by one 15 px row, with no limit, and labels outside the visible range are simply not
      // drawn.
      if(x <= 640 && x >= 620 && y >= 32 && y <= 47)
       {
               for(int i = 0; i < (visualization.length); i++){
                 visualization[i].ytext -= 15;
               }
       }
       
       //list down button
       if(x <= 640 && x >= 620 && y >= 252 && y <= 267)
       {
               for(int i = 0; i < (visualization.length); i++){
                 visualization[i].ytext += 15;
               }

       }
       
       //list up button
       if(x <= 640 && x >= 620 && y >= 302 && y <= 317)
       {
               for(int i = 0; i < (overlookedVisualization.length); i++){
                 overlookedVisualization[i].ytext-=15;
               } 
       }
       
       //list down button
       if(x <= 640 && x >= 620 && y <= 537 && y >= 522)
       {
               for(int i = 0; i < (overlookedVisualization.length); i++){
                 overlookedVisualization[i].ytext += 15;
               }
       }
      }
  }

  /**
   * Launches the sketch by its class name.
   */
  public static void main(String args[]) {
    PApplet.main(new String[] {
      "Zoe_fraade_final_icm"
    }
    );
  }
}
