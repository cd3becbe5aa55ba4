package com.velvadex.util.io;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;

public class XmlTest {

    public static class Order {
        private String name;
        private int count;
        private double total;
        private boolean paid;
        private Customer customer;
        private ArrayList<Object> lines = new ArrayList<Object>();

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
        order.setName("A-1 <rush>");
        order.setCount(3);
        order.setTotal(12.5);
        order.setPaid(true);
        Customer customer = new Customer();
        customer.setEmail("ann@example.com");
        order.setCustomer(customer);
        order.getLines().add("pen");
        order.getLines().add("ink");

        String xml = Xml.writeXml(order, null);
        assertTrue(xml, xml.startsWith("<class>" + Order.class.getName() + "</class>"));
        Order back = (Order) Xml.readXml(new Order(), xml);
        assertEquals(order.getName(), back.getName());
        assertEquals(3, back.getCount());
        assertEquals(12.5, back.getTotal(), 0);
        assertTrue(back.getPaid());
        assertEquals("ann@example.com", back.getCustomer().getEmail());
        assertEquals("[pen, ink]", back.getLines().toString());
    }
}
