/*
 * Round-trips a bean graph through Xml.writeXml and Xml.readXml and checks that every property
 * comes back with its value and type. Order covers text, primitives, a wrapper, a nested bean, a
 * list of mixed values, a chain of Orders through next, a map and a raw Vector; Customer is the
 * nested bean. Each property has a public getter and setter, including getPaid for the boolean.
 */
package com.velvadex.util.io;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;

public class XmlTest {

    /**
     * The collections start as empty instances, so the test can add to them through the getters
     * before writing.
     */
    public static class Order {
        private String name;
        private int count;
        private double total;
        private boolean paid;
        private Customer customer;
        private ArrayList<Object> lines = new ArrayList<Object>();
        private Order next;
        private long serial;
        private Float weight;
        private java.util.HashMap<Object, Object> codes = new java.util.HashMap<Object, Object>();
        @SuppressWarnings("rawtypes")
        private java.util.Vector trays = new java.util.Vector();

        public Order getNext() { return next; }
        public void setNext(Order next) { this.next = next; }
        public long getSerial() { return serial; }
        public void setSerial(long serial) { this.serial = serial; }
        public Float getWeight() { return weight; }
        public void setWeight(Float weight) { this.weight = weight; }
        public java.util.HashMap<Object, Object> getCodes() { return codes; }
        public void setCodes(java.util.HashMap<Object, Object> codes) { this.codes = codes; }
        @SuppressWarnings("rawtypes")
        public java.util.Vector getTrays() { return trays; }
        @SuppressWarnings("rawtypes")
        public void setTrays(java.util.Vector trays) { this.trays = trays; }

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getCount() { return count; }
        public void setCount(int count) { this.count = count; }
        public double getTotal() { return total; }
        public void setTotal(double total) { this.total = total; }
        public boolean getPaid() { return paid; }
        public void setPaid(boolean paid) { this.paid = paid; }
        public Customer getCustomer() { return customer; }
        public void setCustomer(Customer customer) { this.customer = customer; }
        public ArrayList<Object> getLines() { return lines; }
        public void setLines(ArrayList<Object> lines) { this.lines = lines; }
    }

    public static class Customer {
        private String email;
        public String getEmail() { return email; }
        public void setEmail(String email) { this.email = email; }
    }

    @Test
    public void writesABeanGraphAndReadsItBack() throws Exception {
        Order order = new Order();
        // The angle brackets in the name must survive being written as XML text.
        order.setName("A-1 <rush>");
        order.setCount(3);
        order.setTotal(12.5);
        order.setPaid(true);
        Customer customer = new Customer();
        customer.setEmail("ann@example.com");
        order.setCustomer(customer);
        order.getLines().add("pen");
        order.getLines().add("ink");
        order.getLines().add(7);
        // A value beyond the int range, so a long has to keep all its digits.
        order.setSerial(9000000000L);
        order.setWeight(1.5f);
        Order next = new Order();
        next.setName("B-2");
        next.getLines().add("b");
        // Three Orders deep through next; the innermost one has only a name.
        next.setNext(new Order());
        next.getNext().setName("C-3");
        order.setNext(next);
        // An Integer key; the map that is read back is expected to hold it as the String "1".
        order.getCodes().put(1, "one");
        order.getTrays().add(customer);

        // The output is expected to start with the root's class name in a class element.
        String xml = Xml.writeXml(order, null);
        assertTrue(xml, xml.startsWith("<class>" + Order.class.getName() + "</class>"));
        Order back = (Order) Xml.readXml(new Order(), xml);
        assertEquals(order.getName(), back.getName());
        assertEquals(3, back.getCount());
        assertEquals(12.5, back.getTotal(), 0);
        assertTrue(back.getPaid());
        assertEquals("ann@example.com", back.getCustomer().getEmail());
        assertEquals("[pen, ink, 7]", back.getLines().toString());
        // The list keeps 7 as an Integer rather than the text "7".
        assertEquals("a number stays a number", Integer.valueOf(7), back.getLines().get(2));
        assertEquals(9000000000L, back.getSerial());
        assertEquals(Float.valueOf(1.5f), back.getWeight());
        assertEquals("B-2", back.getNext().getName());
        assertEquals("[b]", back.getNext().getLines().toString());
        assertEquals("C-3", back.getNext().getNext().getName());
        assertEquals("a key that is no text", "one", back.getCodes().get("1"));
        // The raw Vector carries no element type, yet its element is expected back as a Customer.
        assertEquals("a raw Vector's bean", "ann@example.com", ((Customer) back.getTrays().get(0)).getEmail());
    }
}
